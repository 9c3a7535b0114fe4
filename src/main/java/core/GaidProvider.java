package core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The advertising id, from three sources tried by GaidFetcher in turn: the Play services client,
 * the Play services id service bound directly, and Huawei's OAID client. Each answers null when
 * its source is not there. Blocking: call off the main thread.
 */
public final class GaidProvider {

    private GaidProvider() {
    }

    public static String queryGaid(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null ? null : info.getId();
        } catch (Throwable e) {
            return null;
        }
    }

    /** Binds the Play services advertising id service and asks it for the id. */
    public static String queryGaidFromBinder(Context context) {
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = binders.poll(5, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Throwable e) {
            return null;
        } finally {
            data.recycle();
            reply.recycle();
            try {
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
        }
    }

    public static String queryGaidFromHuawei(Context context) {
        try {
            com.huawei.hms.ads.identifier.AdvertisingIdClient.Info info =
                    com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null ? null : info.getId();
        } catch (Throwable e) {
            return null;
        }
    }
}
