/*
 * Deferred action bound to a manager and a mode. execute passes 1 to h for mode 0, and 0 for every
 * other mode. It then returns what d gives for the manager's a field and the TaskCompletionSource
 * held in its d reference.
 */
package games.api;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ManagerTaskCall implements TaskAction {
    public final int mode;
    public final com.google.android.gms.internal.games_v2.a_2 manager;

    public ManagerTaskCall(com.google.android.gms.internal.games_v2.a_2 manager, int i) {
        this.mode = i;
        this.manager = manager;
    }

    @Override // TaskAction
    public final Task execute() {
        int i = this.mode;
        com.google.android.gms.internal.games_v2.a_2 manager = this.manager;
        // For example, mode 0 calls h(1), while mode 1 or any other value calls h(0); both then
        // take the same return path.
        switch (i) {
            case 0:
                manager.h(1);
                return com.google.android.gms.internal.games_v2.a_2.d(manager.a, (TaskCompletionSource) manager.d.get());
            default:
                manager.h(0);
                return com.google.android.gms.internal.games_v2.a_2.d(manager.a, (TaskCompletionSource) manager.d.get());
        }
    }
}
