// Stands in for the Room-internal tracking live data whose members merged lambda(s) androidx.room.v_2/w_2 case 0 name;
// nothing in the app creates those cases.
package androidx.room;

public class RoomTrackingLiveData {
    public static void a(RoomTrackingLiveData liveData) {
    }

    public static void b(RoomTrackingLiveData liveData) {
    }
}
