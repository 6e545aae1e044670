package listener;

import com.google.firebase.events.Subscriber;

/**
 * Contract for registering and unregistering Firebase event Subscribers.
 */
public interface Listener {
  void addListener(Subscriber subscriber);

  void removeListener(Subscriber subscriber);
}
