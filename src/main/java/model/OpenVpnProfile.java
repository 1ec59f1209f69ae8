package model;

import java.io.Serializable;

/** An OpenVPN profile (Gson list element). */
public class OpenVpnProfile implements Serializable {
    /**
     * Gson maps JSON keys to these field names, so renaming a field stops its key being read.
     */
    public String config;
    public String username;
    public String password;
}
