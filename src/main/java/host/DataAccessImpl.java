package host;

/** The platform's data access feature; the app keeps no platform data of its own. */
public class DataAccessImpl implements DataAccess {
}
