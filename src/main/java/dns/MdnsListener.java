package dns;

/** Told of mDNS services coming, going and being resolved (JmdnsManager). */
public interface MdnsListener {
    void onServiceAdded(MdnsEvent event);

    void onServiceRemoved(MdnsEvent event);

    void onServiceResolved(MdnsEvent event);
}
