/*
 * Routes several unrelated callback and reader contracts through one class, and the kind fixed at
 * construction chooses each method's behaviour. Continuations map kinds to status codes.
 * Completions forward tasks to achievement, leaderboard or auth-code handlers. Transforms turn
 * events or crash reports into bytes. The JSON reader either delegates to EventSerializer parsers
 * or builds ReportFile, rollout assignment, ThreadRecord and BinaryImage objects field by field,
 * and throws an IllegalStateException that names each required property left absent. The same kind
 * value selects unrelated behaviour in each method, and read uses a kind-7 instance to parse
 * thread frames.
 */
package app.serialization;

import model.BinaryImage;
import model.CrashReport;
import model.ReportFile;
import model.RolloutAssignmentBuilder;
import model.RolloutVariant;
import model.ThreadRecord;

import dialogs.ErrorDialogTask2;

import encoding.EncodingConfig;
import encoding.EventEncoding;

import android.util.Base64;
import android.util.JsonReader;

import com.solsatra.GLSocialLib.GameAPI.AchievementManager;
import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.GLSocialLib.GameAPI.LeadearboardManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import events.Event;
import events.files.FileStore;

import streams.StreamEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import functions.Transform;

import text.FileNames;

/**
 * Implements several callback and reader interfaces in a single type.
 *
 * <p>The {@code kind} passed to the constructor selects which behaviour each
 * method performs.
 */
public final class DispatchAdapter implements JsonModelReader, ErrorDialogTask2, Continuation, OnCompleteListener, Transform
{
    /**
     * Final, so an instance's behaviour never changes after construction; numbering is independent
     * per method, so kind 2 means parseMapping in read but the auth-code handler in onComplete.
     */
    public final int kind;
    
    /**
     * Any int is accepted; a value with no matching case takes each method's default branch.
     */
    public DispatchAdapter(final int kind) {
        this.kind = kind;
    }
    
    /**
     * Returns 403 for kind 10 and -1 for any other kind; the task is not inspected.
     */
    @Override
    public Object then(final Task task) {
        int code;
        // Example: new DispatchAdapter(10).then(t) returns the boxed Integer 403, while kind 0
        // returns -1.
        switch (this.kind) {
            default: {
                Object current = EncodingConfig.INSTANCE;
                code = -1;
                break;
            }
            case 10: {
                Object current = EncodingConfig.INSTANCE;
                code = 403;
                break;
            }
        }
        return code;
    }
    
    /**
     * Delegates to the {@link FirebaseSessionsRegistrar} factory selected by {@code kind}.
     */
    @Override
    public Object components(final FileStore container) {
        // Kinds 0 to 4 pick f, e, d, c and a in that order; every other kind, negative ones
        // included, takes b.
        switch (this.kind) {
            default: {
                return FirebaseSessionsRegistrar.b(container);
            }
            case 4: {
                return FirebaseSessionsRegistrar.a(container);
            }
            case 3: {
                return FirebaseSessionsRegistrar.c(container);
            }
            case 2: {
                return FirebaseSessionsRegistrar.d(container);
            }
            case 1: {
                return FirebaseSessionsRegistrar.e(container);
            }
            case 0: {
                return FirebaseSessionsRegistrar.f(container);
            }
        }
    }
    
    /**
     * Forwards the finished task unchanged: kind 0 to the achievement unlock handler, 1 to the
     * achievement load handler, 2 to the auth-code handler, and any other kind to the leaderboard
     * score-submit handler.
     */
    @Override
    public void onComplete(final Task task) {
        switch (this.kind) {
            default: {
                LeadearboardManager.onSubmitScoreComplete(task);
                break;
            }
            case 0: {
                AchievementManager.onUnlockComplete(task);
                break;
            }
            case 1: {
                AchievementManager.onLoadComplete(task);
                break;
            }
            case 2: {
                GameAPIAndroidGLSocialLib.handleAuthCodeTask(task);
                break;
            }
        }
    }
    
    /**
     * Kind 9 expects a CrashReport and returns its encoded text as UTF-8 bytes; every other kind
     * expects an Event and returns the bytes the shared stream encoder writes.
     */
    @Override
    public Object apply(final Object o) {
        switch (this.kind) {
            default: {
                // A non-Event argument fails here with ClassCastException before any encoding
                // starts.
                final Event event = (Event)o;
                final StreamEncoder encoder = EventEncoding.ENCODER;
                // A fresh local buffer per call, so separate calls never share output.
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    encoder.encode(event, stream);
                }
                catch (IOException e) {
                    // whatever was written before the failure is returned
                }
                return stream.toByteArray();
            }
            case 9: {
                // Anything other than a CrashReport fails the cast; the text is converted with an
                // explicit UTF-8 charset rather than the platform default.
                return EventSerializer.ENCODER.encode((CrashReport)o).getBytes(Charset.forName("UTF-8"));
            }
        }
    }
    
    /**
     * Kinds 0, 1 and 2 use parseEntry, parseDetails and parseMapping, kind 7 and unlisted kinds
     * use parseFrame, and 3 to 6 parse inline. Inline cases accept keys in any order, skip unknown
     * names, keep the last value of a repeated name, and after endObject throw
     * IllegalStateException listing absent required fields.
     */
    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            default: {
                return EventSerializer.parseFrame(jsonReader);
            }
            case 1: {
                return EventSerializer.parseDetails(jsonReader);
            }
            case 2: {
                return EventSerializer.parseMapping(jsonReader);
            }
            case 3: {
                // Both start null so that absence can be detected after the loop.
                String filename = null;
                byte[] contents = null;
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    final String nextName = jsonReader.nextName();
                    switch (nextName) {
                        case "filename": {
                            filename = jsonReader.nextString();
                            if (filename == null) {
                                throw new NullPointerException("Null filename");
                            }
                            break;
                        }
                        case "contents": {
                            // Input that is not valid Base64 throws IllegalArgumentException.
                            contents = Base64.decode(jsonReader.nextString(), Base64.NO_WRAP);
                            if (contents == null) {
                                throw new NullPointerException("Null contents");
                            }
                            break;
                        }
                        default: {
                            // Unknown keys are skipped whole, nested objects or arrays included,
                            // keeping the reader aligned on the next name.
                            jsonReader.skipValue();
                            break;
                        }
                    }
                }
                // Closing the object before validation leaves the reader positioned after it when
                // parsing succeeds.
                jsonReader.endObject();
                if (filename != null && contents != null) {
                    return new ReportFile(filename, contents);
                }
                // Example: an object with only filename leaves " contents" here; each name carries
                // a leading space so the names read as a list after the label.
                final StringBuilder sb = new StringBuilder();
                if (filename == null) {
                    sb.append(" filename");
                }
                if (contents == null) {
                    sb.append(" contents");
                }
                throw new IllegalStateException(FileNames.concat("Missing required properties:", sb));
            }
            case 4: {
                // Fields go straight onto the builder, and no presence check runs here for the
                // outer fields; the result is whatever build makes of them.
                final RolloutAssignmentBuilder assignment = new RolloutAssignmentBuilder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    final String nextName = jsonReader.nextName();
                    switch (nextName) {
                        case "parameterKey": {
                            final String parameterKey = jsonReader.nextString();
                            if (parameterKey == null) {
                                throw new NullPointerException("Null parameterKey");
                            }
                            assignment.parameterKey = parameterKey;
                            break;
                        }
                        case "templateVersion": {
                            assignment.templateVersion = jsonReader.nextLong();
                            // Bit 0 of setFlags records that templateVersion was read, since a
                            // long alone can't tell an explicit 0 from absence.
                            assignment.setFlags |= 1;
                            break;
                        }
                        case "rolloutVariant": {
                            // The variant is a nested object with its own required rolloutId and
                            // variantId, read with the same collect-then-validate pattern.
                            jsonReader.beginObject();
                            String rolloutId = null;
                            String variantId = null;
                            while (jsonReader.hasNext()) {
                                final String variantName = jsonReader.nextName();
                                switch (variantName) {
                                    case "variantId": {
                                        variantId = jsonReader.nextString();
                                        if (variantId == null) {
                                            throw new NullPointerException("Null variantId");
                                        }
                                        break;
                                    }
                                    case "rolloutId": {
                                        rolloutId = jsonReader.nextString();
                                        if (rolloutId == null) {
                                            throw new NullPointerException("Null rolloutId");
                                        }
                                        break;
                                    }
                                    default: {
                                        jsonReader.skipValue();
                                        break;
                                    }
                                }
                            }
                            jsonReader.endObject();
                            if (rolloutId != null && variantId != null) {
                                assignment.rolloutVariant = new RolloutVariant(rolloutId, variantId);
                                // This break leaves the outer switch, so the loop resumes with the
                                // next outer key.
                                break;
                            }
                            // A missing inner id throws here at once, leaving the rest of the
                            // outer object unread.
                            final StringBuilder sb = new StringBuilder();
                            if (rolloutId == null) {
                                sb.append(" rolloutId");
                            }
                            if (variantId == null) {
                                sb.append(" variantId");
                            }
                            throw new IllegalStateException(FileNames.concat("Missing required properties:", sb));
                        }
                        case "parameterValue": {
                            final String parameterValue = jsonReader.nextString();
                            if (parameterValue == null) {
                                throw new NullPointerException("Null parameterValue");
                            }
                            assignment.parameterValue = parameterValue;
                            break;
                        }
                        default: {
                            jsonReader.skipValue();
                            break;
                        }
                    }
                }
                jsonReader.endObject();
                return assignment.build();
            }
            case 5: {
                String name = null;
                List frames = null;
                // Bit 0 records whether importance was read, because an int defaulting to 0 can't
                // tell a supplied 0 from a missing one.
                byte setFlags = 0;
                int importance = 0;
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    final String nextName = jsonReader.nextName();
                    switch (nextName) {
                        case "importance": {
                            importance = jsonReader.nextInt();
                            setFlags |= 0x1;
                            break;
                        }
                        case "frames": {
                            // A kind-7 adapter reads each array element, so frames holds whatever
                            // parseFrame returns.
                            frames = EventSerializer.parseArray(jsonReader, new DispatchAdapter(7));
                            if (frames == null) {
                                throw new NullPointerException("Null frames");
                            }
                            break;
                        }
                        case "name": {
                            name = jsonReader.nextString();
                            if (name == null) {
                                throw new NullPointerException("Null name");
                            }
                            break;
                        }
                        default: {
                            jsonReader.skipValue();
                            break;
                        }
                    }
                }
                jsonReader.endObject();
                // Example: {"name":"main","importance":0,"frames":[]} passes, because the flag,
                // not the value, proves importance was given.
                if (setFlags == 1 && name != null && frames != null) {
                    return new ThreadRecord(name, importance, frames);
                }
                // Missing names are appended in the order name, importance, frames, whatever the
                // key order in the input.
                final StringBuilder sb = new StringBuilder();
                if (name == null) {
                    sb.append(" name");
                }
                if ((setFlags & 0x1) == 0x0) {
                    sb.append(" importance");
                }
                if (frames == null) {
                    sb.append(" frames");
                }
                throw new IllegalStateException(FileNames.concat("Missing required properties:", sb));
            }
            case 6: {
                String name = null;
                String uuid = null;
                // Two presence bits, 0x1 for baseAddress and 0x2 for size; both must be set,
                // giving 3, while uuid stays optional.
                byte setFlags = 0;
                long size = 0L;
                long baseAddress = 0L;
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    final String nextName = jsonReader.nextName();
                    switch (nextName) {
                        case "name": {
                            name = jsonReader.nextString();
                            if (name == null) {
                                throw new NullPointerException("Null name");
                            }
                            break;
                        }
                        case "size": {
                            size = jsonReader.nextLong();
                            setFlags |= 0x2;
                            break;
                        }
                        case "baseAddress": {
                            baseAddress = jsonReader.nextLong();
                            setFlags |= 0x1;
                            break;
                        }
                        case "uuid": {
                            // uuid arrives Base64 encoded and is decoded to bytes, then to text
                            // with CrashReport.CHARSET; invalid Base64 throws
                            // IllegalArgumentException, and an absent key leaves uuid null.
                            uuid = new String(Base64.decode(jsonReader.nextString(), Base64.NO_WRAP), CrashReport.CHARSET);
                            break;
                        }
                        default: {
                            jsonReader.skipValue();
                            break;
                        }
                    }
                }
                jsonReader.endObject();
                // Example: with only size and name present, setFlags is 2, so this check fails and
                // the message lists " baseAddress".
                if (setFlags == 3 && name != null) {
                    return new BinaryImage(baseAddress, size, name, uuid);
                }
                final StringBuilder sb2 = new StringBuilder();
                if ((setFlags & 0x1) == 0x0) {
                    sb2.append(" baseAddress");
                }
                if ((setFlags & 0x2) == 0x0) {
                    sb2.append(" size");
                }
                if (name == null) {
                    sb2.append(" name");
                }
                throw new IllegalStateException(FileNames.concat("Missing required properties:", sb2));
            }
            case 7: {
                // Same as the default branch; thread frames reach it through the kind-7 adapter
                // built in case 5.
                return EventSerializer.parseFrame(jsonReader);
            }
            case 0: {
                return EventSerializer.parseEntry(jsonReader);
            }
        }
    }
}
