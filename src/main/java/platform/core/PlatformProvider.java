package platform.core;

import platform.BaseTaskParam;

/** The options a platform is loaded with (PlatformOptions), as PlatformCoreManager reads them. */
public interface PlatformProvider<T extends BaseTaskParam<?>> extends PlatformConfig<T> {
}
