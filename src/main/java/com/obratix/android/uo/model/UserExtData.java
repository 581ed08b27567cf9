package com.obratix.android.uo.model;

import android.text.TextUtils;

/**
 * What the game reports about the current player: which event, the role and the server.
 */
public class UserExtData {

    public enum Type {
        EnterServer, CreateRole, LevelUp
    }

    public Type dataType;
    public Role roleInfo;
    public Server serverInfo;
    public String vipLevel;
    public int balance;

    public UserExtData(Type dataType, Role roleInfo, Server serverInfo) {
        this.dataType = dataType;
        this.roleInfo = roleInfo;
        this.serverInfo = serverInfo;
    }

    public UserExtData(Type dataType, Role roleInfo, Server serverInfo, String vipLevel, int balance) {
        this(dataType, roleInfo, serverInfo);
        this.vipLevel = vipLevel;
        this.balance = balance;
    }

    /**
     * True when both role and server are present, the role has a name and the server an id and a
     * name.
     */
    public boolean isComplete() {
        return roleInfo != null && serverInfo != null
                && !TextUtils.isEmpty(roleInfo.name)
                && !TextUtils.isEmpty(serverInfo.id)
                && !TextUtils.isEmpty(serverInfo.name);
    }

    public static class Role {
        public long id;
        public String name;
        public int level;
        public String roleCreateTime;

        public Role(long id, String name, int level) {
            this.id = id;
            this.name = name;
            this.level = level;
        }
    }

    public static class Server {
        public String id;
        public String name;
        public String cp_id;
        public String cp_name;

        public Server(String id, String name, String cp_id, String cp_name) {
            this.id = id;
            this.name = name;
            this.cp_id = cp_id;
            this.cp_name = cp_name;
        }
    }
}
