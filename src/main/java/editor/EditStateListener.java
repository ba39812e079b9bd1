package editor;

/**
 * Told when the editor leaves sticker edit mode.
 */
public interface EditStateListener {
    void exitEditMode();
}
