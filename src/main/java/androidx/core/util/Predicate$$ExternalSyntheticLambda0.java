/*
 * A Predicate that holds one predicate and one extra argument, and sends test() to a different
 * static helper depending on kind.
 */
package androidx.core.util;

import androidx.core.content.IntentSanitizer;

public final class Predicate$$ExternalSyntheticLambda0 implements Predicate {
    // Selects which lambda body test() dispatches to
    public final int kind;
    public final Predicate predicate;
    /**
     * Holds a second Predicate for kinds 0 and 1, or a Class when built by the two-argument
     * constructor; test() casts it to match kind.
     */
    public final Object arg;

    public Predicate$$ExternalSyntheticLambda0(Predicate p, Predicate other, int kind) {
        this.kind = kind;
        this.predicate = p;
        this.arg = other;
    }

    /**
     * Sets kind to 2, so test() takes the default branch.
     */
    public Predicate$$ExternalSyntheticLambda0(Class cls, Predicate predicateMethod) {
        this.kind = 2;
        this.arg = cls;
        this.predicate = predicateMethod;
    }


    @Override
    public final boolean test(Object t) {
        switch (this.kind) {
            case 0:
                return Predicate.$r8$lambda$twsP9GttRLcEwZFiG7gzeeDgsmI(predicate, (Predicate) arg, t);
            case 1:
                return Predicate.$r8$lambda$Z_mQR2qf4h_U7w6X77mkLCF8SWU(predicate, (Predicate) arg, t);
            default:
                // Reached for kind 2 and for any other value that is not 0 or 1.
                return IntentSanitizer.Builder.$r8$lambda$mjBYkmM8ToC_lDxhzbaIvMBaWXI((Class) arg, predicate, t);
        }
    }
}
