package di;

/**
 * A receiver that wants the session it joins; null when it leaves.
 */
public interface AssistPlayBinder {

    void bindAssistPlay(AssistPlay2 assistPlay);
}
