package com.transsion.gamead;

/**
 * What the user earned; every ad source grants the default reward.
 */
public class GameRewardItem {
    public static final GameRewardItem DEFAULT_REWARD = new GameRewardItem("coins", 1);

    public final String type;
    public final int amount;

    public GameRewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
