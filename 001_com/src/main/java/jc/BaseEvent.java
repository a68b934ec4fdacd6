package jc;

/** Base of the events sent over the in-app EventBus. */
public class BaseEvent {
}
