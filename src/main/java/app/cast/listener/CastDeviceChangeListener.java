package app.cast.listener;

import app.cast.model.CastDeviceModel;
import java.util.List;

/** Told when the list of cast devices found by the search changes. */
public interface CastDeviceChangeListener {
    void onDeviceChange(List<CastDeviceModel> devices);
}
