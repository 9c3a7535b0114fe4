/*
 * Builds the list of TrackOptions: the registry's default parser always comes first, followed by
 * any options from the PlayerOptions data source.
 */
package install;

import static service.ServiceLocator.get;

import java.util.ArrayList;
import java.util.List;

import app.playerapi.PlayerOptions;
import track.TrackOption;
import track.TrackProvider;

/**
 * 收集所有的数据源
 */
public class ReferrerSources {

    public static List<TrackOption> collectSources() {
        TrackProvider provider;
        PlayerOptions option = get(PlayerOptions.class);
        provider = option.getDataSource();

        List<TrackOption> sources = new ArrayList<>();
        TrackOption parser = ReferrerRegistry.getInstance().getParser();
        sources.add(parser);
        // A null provider, or a null or empty list from it, leaves only the default parser, giving
        // a one-element list.
        if (provider != null) {
            List<TrackOption> sourceList = provider.get();
            if (sourceList != null && !sourceList.isEmpty()) {
                sources.addAll(sourceList);
            }
        }
        return sources;
    }
}
