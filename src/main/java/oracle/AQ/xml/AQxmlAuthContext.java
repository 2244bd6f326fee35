/*
 * Resolves which database user an HTTP agent should act as for a queue operation, and caches the
 * answers for the session. getDBUser first looks in priv_cache, whose keys are "OWNER.QUEUE" in
 * upper case, through getPrivEnqUsers, getPrivDeqUsers or getPrivOthUsers. On a miss, or when the
 * requested current user is not in the cached list, it calls get_db_username_for_agent, which asks
 * the database and passes the answer to updateCache. removeFromCache lets callers drop a user from
 * one queue's list or from every list. Names are upper-cased before they are stored or compared,
 * so lookups ignore case.
 */
package oracle.AQ.xml;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// This class implements authentication related functions for a session between
// a http/xml client and the servlet.  These include caching db_usernames for
// this user and a session.

class AQxmlAuthContext {

    /**
     * Operation codes; the chosen one is also sent to the stored procedure as its operation
     * argument.
     */
    public final static int ENQUEUE = 0; 
    public final static int DEQUEUE = 1; 
    public final static int OTHER = 2; 

    String http_user;

    /**
     * Privilege flags compared with the values the stored procedure returns; updatePrivileges adds
     * a user to a list only on ALLOWED.
     */
    public static int NOT_ALLOWED = 0;
    public static int ALLOWED = 1;

    /**
     * Maps "OWNER.QUEUE" to an AQxmlQueuePriv; entries are added but never taken out of the table,
     * only their lists shrink.
     */
    Hashtable priv_cache;

    String current_db_user;

    /**
     * A null agent name is rejected with error 401, so http_user is non-null in every instance.
     */
    AQxmlAuthContext(String http_user) throws AQxmlException {
        if (http_user == null) AQxmlError.throwAQEx
            (401, "http_user cannot be null");

        this.http_user = http_user;
        priv_cache = new Hashtable();
        current_db_user = null;
    }

    String getAgentName() {
        return http_user;
    }

    String getCurrentDbUser() {
        return current_db_user;
    }


    /**
     * Picks a database user for the operation, preferring currDBUser when it is cached. Example:
     * the enqueue list for owner "aq" and queue "q1" is [SCOTT, HR]; currDBUser "hr" becomes "HR",
     * is found and is returned; a null currDBUser returns SCOTT; "bob" is not cached, so the
     * database is asked.
     */
    String getDBUser(AQxmlServContext serv_ctx, String owner, String queue, 
                     int operation, String currDBUser) 
            throws SQLException, AQxmlException {
        AQxmlDebug.trace(4, "AQxmlAuthContext.getDBUser", "entry");

        if ((operation != ENQUEUE) && (operation != DEQUEUE) &&
              (operation != OTHER))
            AQxmlError.throwAQEx(401, 
                "operation must be one of ENQUEUE, DEQUEUE, or OTHER");

        // OTHER is exempt from the owner/queue check; null owner and queue then go to the database
        // call as they are.
        if ((serv_ctx == null) || ((operation != OTHER) && 
            ((owner == null) || (queue == null))))
                AQxmlError.throwAQEx(401, 
                    "serv_ctx, owner, queue cannot be null");

        Vector cached = null;

        // convert the queue/owner to upper case if operation != OTHER
        if (operation != OTHER) {
            owner = owner.toUpperCase();
            queue = queue.toUpperCase();
        }
        
        // Cached names are stored upper-cased, so the contains test below needs the same case.
        if (currDBUser != null)
            currDBUser = currDBUser.toUpperCase();


        if (operation == ENQUEUE)
            cached = getPrivEnqUsers(owner, queue);
        else if (operation == DEQUEUE)
            cached = getPrivDeqUsers(owner, queue);
        else if (operation == OTHER)
            cached = getPrivOthUsers();

        // The getters return null both when no entry exists and when the matching list is empty,
        // so both count as a miss.
        if (cached == null) {
            AQxmlDebug.trace(4, "AQxmlAuthContext.getDBUser" , "exit: no cached info");
            return get_db_username_for_agent(serv_ctx, owner, queue, operation, currDBUser);
        }
        else {
            AQxmlDebug.trace(5, "AQxmlAuthContext.getDBUser", "cache hit");

            // An empty string is treated like null; firstElement cannot fail here because the
            // getters never return an empty vector.
            if ((currDBUser == null) || (currDBUser.equals(""))) {
                AQxmlDebug.trace(4, "AQxmlAuthContext.getDBUser", 
                    "exit : no curr db user specified, returning some cached db user");
                return (String)cached.firstElement();
            }
            else if (cached.contains(currDBUser)) {
                AQxmlDebug.trace(4, "AQxmlAuthContext.getDBUser", 
                    "exit : found current db user " + currDBUser + " in cache");
                return currDBUser;
            }
            else {
                AQxmlDebug.trace(4, "AQxmlAuthContext.getDBUser", 
                    "exit : did not find current db user " + currDBUser + " in cache");
                return get_db_username_for_agent(serv_ctx, owner, queue, operation, currDBUser);
            }
        }
    }


    /**
     * Returns the cached vector itself, so a caller that changes it changes the cache.
     */
    Vector getPrivDeqUsers(String owner, String queue) {
        AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivDeqUsers", "entry");

        String qName = owner.toUpperCase() +  "." + queue.toUpperCase();

        AQxmlQueuePriv pres_priv = (AQxmlQueuePriv) priv_cache.get(qName);

        if ((pres_priv == null) || (pres_priv.getDeqUsers().isEmpty())) {
            AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivDeqUsers", 
                "exit: cache miss");
            return null;
        }

        AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivDeqUsers", 
            "exit : cache hit");
        return pres_priv.getDeqUsers();
    }

    Vector getPrivEnqUsers(String owner, String queue) {
        AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivEnqUsers", "entry");

        String qName = owner.toUpperCase() + "." + queue.toUpperCase();

        AQxmlQueuePriv pres_priv = (AQxmlQueuePriv) priv_cache.get(qName);

        if ((pres_priv == null) ||
             (pres_priv.getEnqUsers().isEmpty())) {

            AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivEnqUsers", 
                "exit: cache miss");
            return null;
        }

        AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivEnqUsers", "exit: cache hit");

        return pres_priv.getEnqUsers();
    }

    
    /**
     * Gathers every cached enqueue and dequeue user across all queues, with duplicates kept: SCOTT
     * in Q1's enqueue list and Q2's dequeue list appears twice. Order follows the Hashtable's
     * enumeration, so which user getDBUser takes first for OTHER is not tied to any queue.
     */
    Vector getPrivOthUsers() {
        AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivOthUsers", "entry");

        Vector ret_list = new Vector();

        Enumeration users = priv_cache.elements();

        while (users.hasMoreElements()) {
            AQxmlQueuePriv thisPrivObj = (AQxmlQueuePriv) users.nextElement();

            Enumeration enq = thisPrivObj.getEnqUsers().elements();
            Enumeration deq = thisPrivObj.getDeqUsers().elements();
            
            while (enq.hasMoreElements())
                ret_list.addElement((String) enq.nextElement());

            while (deq.hasMoreElements())
                ret_list.addElement((String) deq.nextElement());
        }

        if (ret_list.isEmpty()) {
            AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivOthUsers",
                "exit : no db users found in cache");
            return null;

        }

        AQxmlDebug.trace(4, "AQxmlAuthContext.getPrivOthUsers",
            "exit : db users found");
            
        return ret_list;

    }

 
    /**
     * Calls the stored procedure dbms_aqjms.get_db_username_for_agent on the parent connection and
     * returns the upper-cased user name, or null. The connection is closed in the finally block on
     * every path; a SQLException still propagates to the caller after that.
     */
    String get_db_username_for_agent(AQxmlServContext serv_ctx, String owner, 
        String queue, int operation, String currDBUser) 
           throws SQLException, AQxmlException {

        Connection currConn = null;
        String db_username = null;

        int enq_priv = 0;
        int deq_priv = 0;


        AQxmlDebug.trace(4, "AQxmlAuthContext.get_db_username_for_agent", "entry");

        try {
            currConn = serv_ctx.getParentDBConnection();

            // Named arguments let the procedure's parameters be bound by position 1 to 8 in the
            // order listed; the setters and getters below rely on this numbering.
            CallableStatement sqlCall = currConn.prepareCall(
"begin dbms_aqjms.get_db_username_for_agent(" +
"agent_name => ?, owner_name => ?, queue_name => ?, " +
"operation => ?, curr_db_user => ?, db_username => ?, " +
"enq_priv => ?, deq_priv => ?); end;");

            sqlCall.setString(1, http_user);
            sqlCall.setString(2, owner);
            sqlCall.setString(3, queue);
            sqlCall.setInt(4, operation);
            sqlCall.setString(5, currDBUser);
            // Parameter 6 returns the user name and parameters 7 and 8 return the enqueue and
            // dequeue flags, read after execution.
            sqlCall.registerOutParameter(6, Types.VARCHAR);
            sqlCall.registerOutParameter(7, Types.INTEGER);
            sqlCall.registerOutParameter(8, Types.INTEGER);
            sqlCall.executeQuery();

            AQxmlDebug.trace(5, "AQxmlAuthContext.get_db_username_for_agent", 
                "made sql call with parameters: http_user: " + http_user +
                " owner: " + owner + " queue: " + queue + " operation: " +
                operation + " currdbuser: " + currDBUser);

            db_username = sqlCall.getString(6);
  

            // wasNull reports whether the VARCHAR result was SQL NULL; in that case null is
            // returned and nothing is cached.
            if (sqlCall.wasNull()) {
                AQxmlDebug.trace(5, "AQxmlAuthContext.get_db_username_for_agent",
                    "db username returned from sql call was null");
                db_username = null;
            }
            enq_priv = sqlCall.getInt(7);
            deq_priv = sqlCall.getInt(8);

            // close the callablestatement
            try { sqlCall.close(); }
            catch (Exception cls_ex) {}
        }
        catch (AQxmlException aqx_ex) {
            AQxmlDebug.traceEx(5, "AQxmlAuthContext.get_db_username_for_agent", aqx_ex);
            throw aqx_ex;
        }
        finally {
            AQxmlDebug.trace(5, "AQxmlAuthContext.get_db_username_for_agent", "close parent conn");
            // close the database connection
            try { 
                currConn.close(); 
                AQxmlDebug.trace(5, "AQxmlAuthContext.get_db_username_for_agent", "closed parent connection");
            }
            catch (Exception conn_ex) {}
        }

        // Only ENQUEUE and DEQUEUE results are cached, because OTHER has no owner/queue key to
        // store them under.
        if (db_username != null) {
            if (operation != OTHER) {
                AQxmlDebug.trace(5, "AQxmlAuthContext.get_db_username_for_agent", 
                    "information received and cached: Queue Name: " 
                    + owner + "." + queue + " db username: " 
                    + db_username.toUpperCase() + " enq privilege: " 
                    + enq_priv + " deq privilege: " + deq_priv);
                // Example: enq_priv 1 and deq_priv 0 put the user in the enqueue list of that
                // queue only.
                updateCache(owner, queue, db_username.toUpperCase(), 
                            enq_priv, deq_priv);
            }
            AQxmlDebug.trace(4, "AQxmlAuthContext.get_db_username_for_agent", 
                "exit : db username found");
            return db_username.toUpperCase();
        }
        else {
            AQxmlDebug.trace(4, "AQxmlAuthContext.get_db_username_for_agent", 
                "exit : no db username found");
            return null;    
        }
   }


    /**
     * Drops an upper-cased user from the cache: from one queue's enqueue or dequeue list, or, for
     * OTHER, from both lists of every queue. Arguments are checked first, as in getDBUser.
     */
    void removeFromCache(String db_username, String owner, String queue, 
                         int operation) throws AQxmlException {

    String qName;

    if ((operation != ENQUEUE) && (operation != DEQUEUE) && 
        (operation != OTHER))
        AQxmlError.throwAQEx(401, 
            "operation must be one of ENQUEUE, DEQUEUE, or OTHER");

    if ((db_username == null) || 
        ((operation != OTHER) && ((owner == null) || (queue == null))))
          AQxmlError.throwAQEx(401, 
            "all arguments must be non null");


    AQxmlDebug.trace(4, "AQxmlAuthContext.removeFromCache", "entry");
 
    // For OTHER no single queue is involved, so there is no key to build.
    if (operation != OTHER) 
        qName = owner.toUpperCase() + "." + queue.toUpperCase();
    else qName = null;

    String cap_db_username = db_username.toUpperCase();

    // Removing a name that is absent from a list leaves that list unchanged.
    if (operation == OTHER) {
        AQxmlDebug.trace(5, "AQxmlAuthContext.removeFromCache", 
            "removing all occurences of " + cap_db_username);
        
        Enumeration all_priv_objects = priv_cache.elements();

        while (all_priv_objects.hasMoreElements()) {
            AQxmlQueuePriv thisPriv = 
                (AQxmlQueuePriv) all_priv_objects.nextElement();
            thisPriv.removePrivEnqUser(cap_db_username);
            thisPriv.removePrivDeqUser(cap_db_username);
        }
    }
    else {
        // With no entry for the queue there is nothing to remove. An emptied list stays in the
        // table, and the getters treat it as a miss.
        AQxmlQueuePriv indiv_priv = (AQxmlQueuePriv) priv_cache.get(qName);

        if (indiv_priv != null) {
            if (operation == ENQUEUE) {
                AQxmlDebug.trace(5, "AQxmlAuthContext.removeFromCache",
                     "removing " + cap_db_username + " from the enq list" + 
                     " for queue: " + qName);
                 indiv_priv.removePrivEnqUser(cap_db_username);
            }
            else if (operation == DEQUEUE) {
                AQxmlDebug.trace(5, "AQxmlAuthContext.removeFromCache", 
                    "removing " + cap_db_username + " from the deq list" +
                    " for queue: " + qName);
                indiv_priv.removePrivDeqUser(cap_db_username);
            }
        }
    }

    AQxmlDebug.trace(4, "AQxmlAuthContext.removeFromCache", "exit");
    }

    void setCurrentDbUser(String user) {
        current_db_user = user;
    }


    /**
     * Records the privileges the database returned for a user on one queue. An existing entry is
     * merged; a new entry is created only when at least one flag is not NOT_ALLOWED. Example: both
     * flags 0 with no entry stores nothing, so the next lookup for that queue asks the database
     * again.
     */
    void updateCache(String owner, String queue, String db_username, 
                     int enq_priv, int deq_priv) {

        AQxmlDebug.trace(4, "AQxmlAuthContext.updateCache", "entry");

        String qName = owner.toUpperCase() + "." + queue.toUpperCase();

        AQxmlQueuePriv existing_priv;

            existing_priv = (AQxmlQueuePriv) priv_cache.get(qName);

            if (existing_priv != null) {
                AQxmlDebug.trace(5, "AQxmlAuthContext.updateCache",
                "previous cache entry found, updating with Queue Name: " 
                + qName + " db username: " + db_username.toUpperCase() + 
                " enq privilege: " + enq_priv + " deq privilege: " + deq_priv);
                // Merging only adds names; a NOT_ALLOWED flag does not take a user out of a list
                // already cached.
                existing_priv.updatePrivileges(db_username.toUpperCase(), 
                    enq_priv, deq_priv);
            }
            else if (!((enq_priv == NOT_ALLOWED) && (deq_priv == NOT_ALLOWED))) {
                AQxmlDebug.trace(5, "AQxmlAuthContext.updateCache", 
                    "new cache entry being made: Queue Name: " + qName + 
                    "db username: " + db_username.toUpperCase() + 
                    "enq privilege: " + enq_priv + "deq privilege: " + deq_priv);
                AQxmlQueuePriv new_priv = 
                    new AQxmlQueuePriv(db_username.toUpperCase(), enq_priv, deq_priv);
                priv_cache.put(qName, new_priv);
            }

        AQxmlDebug.trace(4, "AQxmlAuthContext.updateCache", "exit");
  
    }


    /**
     * Per-queue record holding the users allowed to enqueue and the users allowed to dequeue, each
     * list free of duplicates.
     */
    class AQxmlQueuePriv {

        public Vector enq_db_usernames;
        public Vector deq_db_usernames;

        AQxmlQueuePriv() {
            enq_db_usernames = new Vector();
            deq_db_usernames = new Vector();
        }


        /**
         * Builds both lists and adds the user to whichever list its flag allows; a flag other than
         * ALLOWED leaves that list empty.
         */
        AQxmlQueuePriv(String db_username, int enq_priv, int deq_priv) {
            enq_db_usernames = new Vector();
            deq_db_usernames = new Vector();
            updatePrivileges(db_username, enq_priv, deq_priv);
        }

        /**
         * The contains check keeps each name at most once, so a single removeElement fully removes
         * it.
         */
        void addPrivDeqUser(String db_username) {
            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.addPrivDeqUser", "entry");

            if (!deq_db_usernames.contains(db_username))
                deq_db_usernames.addElement(db_username);
            
            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.addPrivDeqUser", "exit");
        }

        void addPrivEnqUser(String db_username) {
            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.addPrivEnqUser", "entry");
            
            if (!enq_db_usernames.contains(db_username)) {
                AQxmlDebug.trace(5, "AQxmlAuthContext.AQxmlQueuePriv.addPrivEnqUser", 
                    "adding to enq list");
                enq_db_usernames.addElement(db_username);
            }
              
            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.addPrivEnqUser", "exit");
        }

        Vector getDeqUsers() {
            return deq_db_usernames;
        }


        Vector getEnqUsers() {
            return enq_db_usernames;
        }
        

        /**
         * removeElement deletes the first match and does nothing when the name is absent.
         */
        void removePrivDeqUser(String db_username) {
            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.removePrivDeqUser", "entry");
            deq_db_usernames.removeElement(db_username);
           AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.removePrivDeqUser", "exit");
        }

        void removePrivEnqUser(String db_username) {
            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.removePrivEnqUser", "entry");
            enq_db_usernames.removeElement(db_username);
            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.removePrivEnqUser", "exit");
        }

        /**
         * A user is added only for flags equal to ALLOWED; any other value, including NOT_ALLOWED,
         * changes nothing.
         */
        void updatePrivileges(String db_username, int enq_priv, int deq_priv) {
            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.updatePrivileges", "entry");

            if (enq_priv == ALLOWED) 
                addPrivEnqUser(db_username);
            if (deq_priv == ALLOWED)
                addPrivDeqUser(db_username);

            AQxmlDebug.trace(4, "AQxmlAuthContext.AQxmlQueuePriv.updatePrivileges", "exit");
        }
 
    }
}
