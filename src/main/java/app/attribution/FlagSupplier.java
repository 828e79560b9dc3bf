/*
 * Reads one remote configuration flag, chosen by an integer type, and returns it as a boxed
 * Object. Each getFlagValue call goes through the switch. It fetches a provider from a static
 * holder and casts it, then reads a static flag field and casts the result to Boolean, Long,
 * String or a narrowed int. No value is kept in this class, so each call reads the flag again.
 */
package app.attribution;

import com.google.android.gms.internal.measurement.A3_2;
import com.google.android.gms.internal.measurement.T3_2;
import com.google.android.gms.internal.measurement.U3_2;
import com.google.android.gms.internal.measurement.W3_2;
import com.google.android.gms.internal.measurement.b4_2;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.gms.internal.measurement.r3_2;
import com.google.android.gms.internal.measurement.r4;
import com.google.android.gms.internal.measurement.s4;
import com.google.android.gms.internal.measurement.t3_2;
import com.google.android.gms.internal.measurement.u3_2;
import com.google.android.gms.internal.measurement.u4;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.android.gms.internal.measurement.z3_2;

/**
 * Implements FlagValueSource so callers can read a flag without knowing which provider or field
 * backs it. The type chosen when the object is built fixes both.
 */
public final class FlagSupplier implements FlagValueSource {
    /**
     * Selects the switch case in getFlagValue. Values 0 to 28 have their own cases, and any other
     * value, including a negative one, falls to the default case. The field is public and mutable,
     * so changing it later changes which flag is read.
     */
    public int type;

    /**
     * Stores the type without a range check, so an out-of-range value is not rejected and reads
     * the default flag instead.
     */
    public FlagSupplier(int type) {
        this.type = type;
    }

    // Only type 1 is kept; any other value selects type 0.
    public FlagSupplier(int type, int variant) {
        this(type != 1 ? 0 : 1);
    }

    @Override
    public Object getFlagValue() {
        // Each case repeats the same steps. The getClass call on the fetched provider discards its
        // result, but it throws NullPointerException if the provider is null. The cast throws
        // ClassCastException if the provider is of another type.
        switch (this.type) {
            case 0:
                ((d4_2) ((e4_2) b4_2.b.get())).getClass();
                // Returns the Boolean as read, so a null flag value comes back as null. Cases 1,
                // 12, 16 and 23 behave the same way.
                return (Boolean) d4_2.a.a();
            case 1:
                ((z3_2) ((A3_2) x3_2.b.get())).getClass();
                return (Boolean) z3_2.a.a();
            case 2:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                // Narrows the Long flag to an int with the Java cast, which keeps only the low 32
                // bits: 4294967297L becomes 1, and 2147483648L becomes -2147483648. A null flag
                // value throws NullPointerException at longValue. Cases 3, 4, 15, 20, 21 and 24
                // narrow the same way.
                return (int) ((Long) t3_2.T.a()).longValue();
            case 3:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (int) ((Long) t3_2.S.a()).longValue();
            case 4:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (int) ((Long) t3_2.p.a()).longValue();
            case 5:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                // String flags are returned as read. Cases 25 to 28 and the default case follow
                // the same pattern.
                return (String) t3_2.l.a();
            case 6:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                // Long flags are returned boxed and not narrowed, so callers get the full 64-bit
                // value. Cases 7 to 11, 13, 14, 17 to 19 and 22 do the same.
                return (Long) t3_2.d0.a();
            case 7:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.b.a();
            case 8:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.B.a();
            case 9:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.x.a();
            case 10:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.F.a();
            case 11:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.O.a();
            case 12:
                ((z3_2) ((A3_2) x3_2.b.get())).getClass();
                return (Boolean) z3_2.c.a();
            case 13:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.y.a();
            case 14:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.k.a();
            case 15:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (int) ((Long) t3_2.r.a()).longValue();
            case 16:
                ((u4) ((r4) s4.b.get())).getClass();
                return (Boolean) u4.a.a();
            case 17:
                ((u4) ((r4) s4.b.get())).getClass();
                return (Long) u4.e.a();
            case 18:
                ((u4) ((r4) s4.b.get())).getClass();
                return (Long) u4.b.a();
            case 19:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.e.a();
            case 20:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (int) ((Long) t3_2.q.a()).longValue();
            case 21:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (int) ((Long) t3_2.o.a()).longValue();
            case 22:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (Long) t3_2.L.a();
            case 23:
                ((W3_2) ((T3_2) U3_2.b.get())).getClass();
                return (Boolean) W3_2.a.a();
            case 24:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (int) ((Long) t3_2.n.a()).longValue();
            case 25:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (String) t3_2.g.a();
            case 26:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (String) t3_2.I.a();
            case 27:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (String) t3_2.A.a();
            case 28:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (String) t3_2.j.a();
            // Reached for type 29 and above and for any negative type, so a bad type still returns
            // a String flag rather than failing.
            default:
                ((t3_2) ((u3_2) r3_2.b.get())).getClass();
                return (String) t3_2.J.a();
        }
    }
}
