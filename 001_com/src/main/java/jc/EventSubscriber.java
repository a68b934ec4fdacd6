package jc;

/** Receives every event posted on the in-app EventBus while registered. */
public interface EventSubscriber {
    void onEvent(BaseEvent event);
}
