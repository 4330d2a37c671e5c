/*
 * Amount with a memo, and a readable toString.
 */
package album.model;

import androidx.annotation.NonNull;

public class Expense {
    public float amount;
    public String memo;

    @NonNull
    @Override
    public String toString() {
        return "amount=" + amount + ", memo=" + memo;
    }
}
