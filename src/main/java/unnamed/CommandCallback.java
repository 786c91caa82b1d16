package unnamed;

import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * The answer of one command, as a command's creator receives it: the contract of
 * {@link CommandProtocol}, under the name the store and event code use.
 */
public interface CommandCallback extends CommandProtocol {
}
