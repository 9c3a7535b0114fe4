package ad.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ads.AdData;
import ads2.BaseAd;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;

/**
 * A test adapter factory: platform "fill" answers one ad per start, "nofill" answers error 3,
 * "boom" throws, "hold" keeps the listener until the test answers; anything else has no adapter.
 * Every start is recorded as "platform:unitId".
 */
final class FakeNetworks implements TaskStarterFactory {
    final List<String> starts = new ArrayList<>();
    final List<TaskStarter.TaskListener> held = new ArrayList<>();
    final List<TaskRecord> heldRecords = new ArrayList<>();

    @Override
    public TaskStarter createStarter(final String platform, final String format) {
        switch (platform) {
            case "fill":
            case "nofill":
            case "boom":
            case "hold":
            case "admob":
                break;
            default:
                return null;
        }
        return new TaskStarter() {
            @Override
            public void start(Context context, TaskRecord record, TaskListener listener) {
                synchronized (FakeNetworks.this) {
                    starts.add(platform + ":" + record.getUrl());
                }
                switch (platform) {
                    case "fill":
                        List<BaseAd> ads = new ArrayList<>();
                        ads.add(new FakeAd(record.getUrl(), format));
                        listener.onListLoaded(ads);
                        break;
                    case "boom":
                        throw new IllegalStateException("adapter failed");
                    case "hold":
                        synchronized (FakeNetworks.this) {
                            held.add(listener);
                            heldRecords.add(record);
                        }
                        break;
                    default:
                        listener.onError(3, "no fill");
                }
            }
        };
    }

    static final class FakeAd implements BaseAd {
        final String unitId;
        final String format;

        FakeAd(String unitId, String format) {
            this.unitId = unitId;
            this.format = format;
        }

        @Override
        public AdData getAdInfo() {
            return null;
        }

        @Override
        public String getAdId() {
            return unitId;
        }

        @Override
        public String getPlacementId() {
            return "fake";
        }

        @Override
        public String getAction() {
            return "";
        }

        @Override
        public String getFormat() {
            return format;
        }

        @Override
        public String getPackageName() {
            return "";
        }

        @Override
        public Object getRawAd() {
            return null;
        }

        @Override
        public String getSource() {
            return "";
        }

        @Override
        public String toString() {
            return unitId;
        }
    }
}
