package app.usage;

/**
 * One button of the usage support prompt: its label and the action run when it is clicked.
 */
public class PromptOption {
    public final String label;
    public final Runnable action;

    public PromptOption(String label, Runnable action) {
        this.label = label;
        this.action = action;
    }
}
