package co.mobiwise.library;

/**
 * Shared string keys. Changing a value breaks matching with any code still using the old string.
 */
public class Constants {
    //Gcm key for detecting whether the registration process is complete or incomplete.
    public static final String INTENT_REGISTRATION_COMPLETE = "registration_completed";

    //Gcm key about whether is there any token retrieved from GCM Servers or not.
    public static final String SHARED_KEY_HAS_TOKEN = "has_token";

    //Gcm key about token
    public static final String SHARED_KEY_TOKEN = "token";
}
