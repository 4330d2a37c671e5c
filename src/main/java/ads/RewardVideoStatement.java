package ads;

/**
 * Shared holder of the reward-video adapter factory. RewardVideoAD builds the adapters itself and
 * only checks that the factory is there.
 */
public class RewardVideoStatement {
    public static volatile RewardVideoStatement instance;
    public final Object loader = new Object();
}
