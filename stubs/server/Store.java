/*
 * Part of the server stand-in (see StubServer): the server's state, kept in memory.
 */
package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    /** One account on the server. */
    public static class Account {
        public String uid;
        public String userName;
        public String password;
        public String phone;
        public String realName;
        public String idNumber;
        /** -1 while the account has no real name; else the age computed from the ID number. */
        public int age = -1;
        public boolean visitor;
    }

    public final Map<String, Account> accountsByName = new ConcurrentHashMap<>();
    public final Map<String, Account> accountsByUid = new ConcurrentHashMap<>();
    /** session id -> uid */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** "<third-party type>:<third-party id>" -> uid of the account it is bound to (1 = Facebook). */
    public final Map<String, String> thirdBinds = new ConcurrentHashMap<>();
    private int nextUid = 10000;

    public synchronized Account createAccount(String userName, String password) {
        Account a = new Account();
        a.uid = String.valueOf(++nextUid);
        a.userName = userName;
        a.password = password;
        accountsByName.put(userName, a);
        accountsByUid.put(a.uid, a);
        return a;
    }

    public String newSession(Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.uid);
        return sid;
    }

    /** The account a session id belongs to, or null. */
    public Account bySession(String sessionId) {
        String uid = sessionId == null ? null : sessions.get(sessionId);
        return uid == null ? null : accountsByUid.get(uid);
    }
}
