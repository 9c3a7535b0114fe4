package service;

import transport.http.TransportFactory;

/** Whether a system service lets a connection in: ALLOW, DENY, or DEFAULT (the normal checks decide). */
public interface AccessControl {
    enum Decision {
        ALLOW, DENY, DEFAULT
    }

    Decision checkAccess(TransportFactory connection);
}
