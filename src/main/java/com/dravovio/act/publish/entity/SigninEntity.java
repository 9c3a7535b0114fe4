package com.dravovio.act.publish.entity;

/**
 * A sign-in answer: the device id data plus the country of the caller's IP and the server's
 * reinstall flag (1 asks for another install report).
 */
public class SigninEntity extends DidEntity {
    private String ipcountry;
    private int reinstall;

    public String getIpcountry() {
        return ipcountry;
    }

    public int getReinstall() {
        return reinstall;
    }
}
