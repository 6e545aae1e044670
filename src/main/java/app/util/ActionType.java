/*
 * The constants of ActionType and Kind must match by name, because ActionTimer converts between
 * them with valueOf.
 */
package app.util;

/**
 * A step the game timer can be asked to run. The two builds name the same steps either directly
 * (ActionType.DEAL_CARDS) or through Kind (ActionType.Kind.CARD_SET).
 */
public enum ActionType {
    DEAL_CARDS,
    CARD_SET;

    public enum Kind {
        DEAL_CARDS,
        CARD_SET
    }
}
