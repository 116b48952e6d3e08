package privacy;

/** A privacy dialog's state record: the key its agreement count is stored under. */
public class PrivacyDialogInfo {
    public String storageKey;
}
