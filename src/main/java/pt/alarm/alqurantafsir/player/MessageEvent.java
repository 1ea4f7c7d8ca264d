/*
 * Carries a flag, a text message and a surah and aya position together as one mutable value
 * object.
 */
package pt.alarm.alqurantafsir.player;

public class MessageEvent {

    public String message;
    public int suraID;
    public int ayaNumber;
    public Boolean flag;

    public MessageEvent(Boolean _flag, String _message, int _suraID, int _ayaNumber) {
        this.message   = _message;
        this.suraID    = _suraID;
        this.ayaNumber = _ayaNumber;
        this.flag      = _flag;
    }
}
