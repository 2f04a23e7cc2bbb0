package app.traffic;

public interface TrafficListener {
    void onTrafficUpdated(String str, String str2, String str3, String str4);
}
