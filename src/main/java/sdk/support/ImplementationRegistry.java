package sdk.support;

import java.util.HashMap;
import java.util.Map;

import api.ImplementationResolver;
import api.LogHandler;
import api.SdkService;

/**
 *  Registry of the implementation classes of our interfaces.
 */
public final class ImplementationRegistry implements ImplementationResolver {
	
	// Maps each interface to its implementation class
    public static final Map<Class, Class> CLASS_MAP;
    static {
        // Keys are interface classes and values their implementations; adding a service means
        // adding a pair here.
        CLASS_MAP = new HashMap<Class, Class>();
        CLASS_MAP.put(SdkService.class, SdkServiceImpl.class);
        CLASS_MAP.put(LogHandler.class, LoggerAdapter.class);
    }

    @Override
	public <T> Class<T> getImplementation(final Class<T> ifaceClass) {
		// Returns null for any interface not put into CLASS_MAP above; callers must handle a
		// missing implementation.
		return CLASS_MAP.get(ifaceClass);
	}
}
