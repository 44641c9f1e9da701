package b1;

/**
 * The engine's JSON reply to a message: the decoded object (a JSONObject), or null.
 */
public interface JsonReplyCallback {
    void onReply(Object reply);
}
