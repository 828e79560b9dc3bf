/*
 * Builds ProcessInfo records for the app's processes from ActivityManager data.
 * getSameUidProcesses keeps the running processes whose uid matches the app's uid. It marks the
 * one whose name equals the application's processName as the default. getCurrentProcess searches
 * that list for the calling pid. If the pid is absent, it builds a fallback record through
 * createInfo, using the name the platform reports.
 */
package app.storage;

import app.report.ProcessInfo;

import app.report.ProcessInfoBuilder;

import app.report.ProcessRecord;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.collections.l_2;
import kotlin.collections.o_2;

public final class ProcessHelper {
  public static final ProcessHelper DEFAULT = new ProcessHelper();
  public static final ProcessHelper SECONDARY = new ProcessHelper();

  public static ProcessInfo createInfo(ProcessHelper helper, String processName, int id, int importance, int mask) {
    // Bit 4 of the mask means the importance falls back to 0
    int effectiveImportance = (mask & 4) != 0 ? 0 : importance;
    ProcessInfoBuilder builder = new ProcessInfoBuilder();
    builder.processName = processName;
    builder.pid = id;
    byte flags = (byte) (builder.setFlags | 1);
    builder.importance = effectiveImportance;
    builder.defaultProcess = false;
    // Flag bits 1, 2 and 4 are stored together only here, after pid, importance and defaultProcess
    // have all been assigned.
    builder.setFlags = (byte) ((byte) (flags | 2) | 4);
    return builder.build();
  }

  public static ArrayList getSameUidProcesses(Context context) {
    int uid = context.getApplicationInfo().uid;
    String processName = context.getApplicationInfo().processName;
    Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager manager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
    List<ActivityManager.RunningAppProcessInfo> running = null;
    // A missing ActivityManager or a null process list is treated as an empty list, which gives an
    // empty result rather than an error.
    if (manager != null) {
      running = manager.getRunningAppProcesses();
    }

    ArrayList allProcesses = o_2.o0((Iterable) (running == null ? EmptyList.INSTANCE : running));
    ArrayList sameUid = new ArrayList<>();

    for (Object process : allProcesses) {
      if (((ActivityManager.RunningAppProcessInfo) process).uid == uid) {
        sameUid.add(process);
      }
    }

    ArrayList result = new ArrayList<>(l_2.i0(sameUid, 10));

    for (ActivityManager.RunningAppProcessInfo info : (ArrayList<ActivityManager.RunningAppProcessInfo>) sameUid) {
      ProcessInfoBuilder builder = new ProcessInfoBuilder();
      String name = info.processName;
      // A running process without a name aborts the whole listing instead of being skipped.
      if (name == null) {
        throw new NullPointerException("Null processName");
      }

      builder.processName = name;
      builder.pid = info.pid;
      byte flags = (byte) (builder.setFlags | 1);
      builder.importance = info.importance;
      builder.setFlags = (byte) (flags | 2);
      // Only an entry whose name matches the application's processName is flagged as the default.
      builder.defaultProcess = name.equals(processName);
      builder.setFlags |= 4;
      result.add(builder.build());
    }

    return result;
  }

  public ProcessRecord getCurrentProcess(Context context) {
    int myPid = android.os.Process.myPid();
    Iterator iterator = getSameUidProcesses(context).iterator();
    Object found;

    // Linear search for the entry with this pid; found stays null when the list ends without a
    // match.
    do {
      if (!iterator.hasNext()) {
        found = null;
        break;
      }
      found = iterator.next();
    } while (((ProcessInfo) found).pid != myPid);

    ProcessRecord current = (ProcessRecord) found;
    if (current == null) {
      String name;
      // Android 13 and later report the name directly. Older versions use
      // Application.getProcessName, with an empty string substituted when it returns null.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        name = android.os.Process.myProcessName();
      } else {
        name = Application.getProcessName();
        if (name == null) {
          name = "";
        }
      }

      // Mask 12 includes bit 4 (12 & 4 = 4), so importance is forced to 0 whatever the argument
      // is, and defaultProcess is false in this fallback record.
      current = createInfo(this, name, myPid, 0, 12);
    }
    return current;
  }
}
