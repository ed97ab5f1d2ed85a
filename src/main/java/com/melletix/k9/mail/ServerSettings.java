package com.melletix.k9.mail;

import java.util.Map;

/**
 * The settings of an incoming or outgoing server, as store and transport URIs carry them.
 */
public class ServerSettings {

    public final String type;
    public final String host;
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    public final Map<String, String> extra;

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity, AuthType authenticationType, String username, String password) {
        this(type, host, port, connectionSecurity, authenticationType, username, password, null);
    }

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity, AuthType authenticationType, String username, String password, Map<String, String> extra) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        this.extra = extra;
    }
}
