/*
 * Static helpers for several separate jobs: encoded durations and their parsing from ISO-style
 * strings, coroutine context and lifecycle scope setup, service provider loading, Topics client
 * selection by platform version, reading an embedded metadata block from a mapped font buffer, a
 * ripple animation, a Compose image layout, flag-backed timeout lookups, argument and index
 * checks, and a reCAPTCHA-gated Firebase task chain. Durations are longs with the value shifted
 * left one bit and the low bit marking the unit: 0 for nanoseconds, 1 for milliseconds. Every
 * duration builder ends in durationOfNanos or encodeMillisDuration. parseDuration adds its
 * components with addDurations and encodes the total through durationOfUnit.
 */
package unnamed;

import android.adservices.topics.TopicsManager;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.google.android.gms.internal.firebase_auth_api.zzahe;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract only because fetchWithRecaptcha calls createFetchTask, which a subclass must supply;
 * all other members are static and need no instance.
 */
public abstract class TimeUtilsKt {
   /**
    * Shared static instances created once when the class loads; every caller sees the same array,
    * lock object and pool.
    */
   public static final float[] floats = new float[91];
   public static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];
   public static final Object lock = new Object();
   public static final DispatcherPool pool = new DispatcherPool(29);

   /**
    * The bounds keep millis * 1,000,000 below 2^62, so the product still fits after
    * durationOfNanos shifts it. Example: 1500 ms becomes 1,500,000,000 ns, stored as
    * 3,000,000,000. Values outside that range keep millisecond precision, clamped to ±(2^62 − 1),
    * which addDurations treats as infinity.
    */
   public static final long durationOfMillis(long millis) {
      if (-4611686018426L <= millis && millis < 4611686018427L) {
         return durationOfNanos(millis * 1000000L);
      }
      return encodeMillisDuration(MathUtils.coerceIn(millis, -4611686018427387903L, 4611686018427387903L));
   }

   // Nanosecond durations are stored shifted left with the low bit cleared.
   public static final long durationOfNanos(long nanos) {
      Duration companion = DurationConstants.companion;
      int mode = DurationFlags.mode;
      // Callers must pass |nanos| below 2^62, or the shift drops the top bit. The result is even,
      // so its low bit is 0. Example: 5 ns is stored as 10.
      return nanos << 1;
   }

   /**
    * Searches the subtrees of each direct child in child order and returns the first hit, so v
    * itself is never matched. A view that is not a ViewGroup, or a tree with no match, gives null.
    */
   public static View findChildViewById(View v, int id) {
      if (!(v instanceof ViewGroup)) {
         return null;
      }
      ViewGroup vg = (ViewGroup) v;
      int count = vg.getChildCount();
      for (int i = 0; i < count; i++) {
         View found = vg.getChildAt(i).findViewById(id);
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   /**
    * The wrapper goes after the existing chain through then, so it sees every element that is
    * already on the modifier.
    */
   public static final Modifier withContextElement(Modifier modifier, ContextKeyFunction function) {
      return modifier.then(new ContextElementWrapper(function));
   }

   /**
    * For a single element, folding means one call of the operation with the initial accumulator
    * and this element.
    */
   public static Object foldContextElement(CoroutineContextElement element, Object initial, SuspendFunction2 operation) {
      return operation.invoke(initial, element);
   }

   /**
    * Single-element lookup: the element comes back only when its key equals the requested key, and
    * null comes back otherwise.
    */
   public static CoroutineContextElement elementIfKeyMatches(CoroutineContextElement element, ContextKey key) {
      return NullChecks.areEqual(element.getKey(), key) ? element : null;
   }

   /**
    * The getClass call throws NullPointerException when the mapper yields null. Primitive classes
    * come back unchanged, unlike in kClassToObjectJavaClass.
    */
   public static final Class kClassToJavaClass(KClassRef kClass) {
      Class javaClass = ((JavaClassMapper) kClass).getJavaClass();
      javaClass.getClass();
      return javaClass;
   }

   /**
    * Maps each of the nine primitive class names, void included, to its wrapper class. For
    * example, the class for int becomes Integer.class. Non-primitive classes come back as they
    * are.
    */
   public static final Class kClassToObjectJavaClass(KClassRef kClass) {
      Class javaClass = ((JavaClassMapper) kClass).getJavaClass();
      if (javaClass.isPrimitive()) {
         switch (javaClass.getName()) {
            case "double":
               return Double.class;
            case "int":
               return Integer.class;
            case "byte":
               return Byte.class;
            case "char":
               return Character.class;
            case "long":
               return Long.class;
            case "void":
               return Void.class;
            case "boolean":
               return Boolean.class;
            case "float":
               return Float.class;
            case "short":
               return Short.class;
            default:
               break;
         }
      }
      return javaClass;
   }

   /**
    * Lock-free get-or-create. The scope is published with compareAndSet, so two racing threads
    * both end up returning the same instance.
    */
   public static final LifecycleScope getOrCreateLifecycleScope(LifecycleOwner owner) {
      LifecycleRegistry lifecycle = owner.getLifecycle();
      // getClass serves as a null check on the lifecycle before its holder is read.
      lifecycle.getClass();
      AtomicReference scopeRef = (AtomicReference) lifecycle.scopeHolder.ref;
      while (true) {
         LifecycleScope existing = (LifecycleScope) scopeRef.get();
         if (existing != null) {
            return existing;
         }
         JobHandle job = DurationMath.newSupervisorJob();
         DefaultDispatcher dispatcher = Dispatchers.defaultDispatcher;
         // The new scope's context joins a supervisor job with the main dispatcher's immediate
         // variant.
         CoroutineContextImpl context = plusContext(job, MainDispatcherLoader.dispatcher.immediate);
         LifecycleScope scope = new LifecycleScope(lifecycle, context);
         do {
            // Only the thread that wins the CAS launches the registration block, so the scope
            // registers once. A loser leaves the inner loop once the reference is non-null, and
            // the outer loop then returns the winner's scope.
            if (scopeRef.compareAndSet(null, scope)) {
               DefaultDispatcher launchDispatcher = Dispatchers.defaultDispatcher;
               CoroutineLauncher.launchWithScope(scope, MainDispatcherLoader.dispatcher.immediate, null,
                       new RegisterBlock(scope, null, 11), 2);
               return scope;
            }
         } while (scopeRef.get() == null);
      }
   }

   /**
    * Returns the parent data only when it is a FloatHolder; any other parent data, or none, gives
    * null.
    */
   public static final FloatHolder floatHolderOf(MeasureScope scope) {
      Object parentData = scope.getParentData();
      if (parentData instanceof FloatHolder) {
         return (FloatHolder) parentData;
      }
      return null;
   }

   /**
    * A missing holder reads as 0.0, so callers need no null check.
    */
   public static final float floatValueOf(FloatHolder holder) {
      if (holder != null) {
         return holder.value;
      }
      return 0.0F;
   }

   /**
    * Chooses candidates by platform, keeps those the filter enables, and sorts them by descending
    * priority. The result is unmodifiable, and it can be empty.
    */
   public static List loadProviders(Class service, Iterable providerClasses, ClassLoader loader, ServiceFilter filter) {
      Iterable candidates;
      resolve: {
         try {
            // Loads the Android Application class without initializing it, as a probe for the
            // platform. If it is missing, any exception sends the method to ServiceLoader.
            Class.forName("android.app.Application", false, loader);
         } catch (Exception e) {
            ServiceLoader serviceLoader = ServiceLoader.load(service, loader);
            // Retries with the default class loader only when the given loader found no provider
            // at all.
            candidates = !serviceLoader.iterator().hasNext() ? ServiceLoader.load(service) : serviceLoader;
            break resolve;
         }
         // On Android the listed provider classes are instantiated directly.
         ArrayList instances = new ArrayList<>();
         candidates = instances;
         for (Class implType : (Iterable<Class>) providerClasses) {
            Object instance = null;
            try {
               // asSubclass throws ClassCastException for classes that do not implement the
               // service, and those are skipped silently. Any other failure, such as a missing
               // no-arg constructor or an exception thrown by the constructor, stops the whole
               // load with ServiceConfigurationError.
               instance = implType.asSubclass(service).getConstructor().newInstance();
            } catch (ClassCastException e) {
            } catch (Throwable e) {
               throw new ServiceConfigurationError(String.format("Provider %s could not be instantiated %s",
                       implType.getName(), e), e);
            }
            if (instance == null) {
               continue;
            }
            instances.add(instance);
         }
      }
      ArrayList accepted = new ArrayList<>();
      for (Object candidate : candidates) {
         if (!filter.isEnabled(candidate)) {
            continue;
         }
         accepted.add(candidate);
      }
      // The comparator is reversed, so higher priorities come first. Collections.sort is stable,
      // so equal priorities keep their discovery order.
      Collections.sort(accepted, Collections.reverseOrder(new PriorityComparator(filter, 4)));
      return Collections.unmodifiableList(accepted);
   }

   /**
    * Single-element minusKey: a matching key removes the element and leaves the empty context.
    * Otherwise the element is returned as its own context.
    */
   public static CoroutineContextImpl contextImplIfKeyMatches(CoroutineContextElement element, ContextKey key) {
      if (NullChecks.areEqual(element.getKey(), key)) {
         return EmptyContext.INSTANCE;
      }
      return (CoroutineContextImpl) element;
   }

   /**
    * Picks a Topics client from the highest version tier that applies. The AdServices version
    * counts only on SDK 33 and later, and the extension version only on SDK 31 and 32. Returns
    * null when no tier matches or the adservices classes are missing.
    */
   public static TopicsClient createTopicsClient(Context context) {
      int sdk = Build.VERSION.SDK_INT;
      AdServicesVersion adServices = AdServicesVersion.INSTANCE;
      int fallbackVersion = 0;
      // Tiers are tested from the highest version down, so the first match wins. Example:
      // AdServices version 7 fails the ≥ 11 test and matches ≥ 5, which gives mode 4.
      if ((sdk >= 33 ? adServices.version() : 0) >= 11) {
         Object systemService = context.getSystemService(TopicsManager.class);
         // getClass throws if the system service is unavailable, instead of letting a null manager
         // reach the client.
         systemService.getClass();
         TopicsManager manager = (TopicsManager) systemService;
         return new TopicsManagerClient(manager, 2);
      }
      if ((sdk >= 33 ? adServices.version() : 0) >= 5) {
         Object systemService = context.getSystemService(TopicsManager.class);
         systemService.getClass();
         TopicsManager manager = (TopicsManager) systemService;
         return new TopicsManagerClient(manager, 4);
      }
      if ((sdk >= 33 ? adServices.version() : 0) == 4) {
         Object systemService = context.getSystemService(TopicsManager.class);
         systemService.getClass();
         TopicsManager manager = (TopicsManager) systemService;
         return new TopicsManagerClient(manager, 3);
      }
      ExtensionVersion extension = ExtensionVersion.INSTANCE;
      int extensionVersion = sdk != 31 && sdk != 32 ? 0 : extension.version();
      TopicsClient client = null;
      Object created = null;
      // On SDK 31 and 32 the client comes from a factory. A NoClassDefFoundError is logged with
      // the extension version, and null is returned.
      if (extensionVersion >= 11) {
         TopicsClientFactory factory = new TopicsClientFactory(context, 1);
         try {
            created = factory.invoke(context);
         } catch (NoClassDefFoundError e) {
            StringBuilder builder = new StringBuilder("Unable to find adservices code, check manifest for uses-library tag, versionS=");
            int currentSdk = Build.VERSION.SDK_INT;
            Log.d("TopicsManager", builder.append(currentSdk == 31 || currentSdk == 32 ? extension.version() : fallbackVersion).toString());
         }
         return (TopicsClient) created;
      }
      if ((sdk != 31 && sdk != 32 ? 0 : extension.version()) >= 9) {
         TopicsClientFactory factory = new TopicsClientFactory(context, 2);
         try {
            created = factory.invoke(context);
         } catch (NoClassDefFoundError e) {
            StringBuilder builder = new StringBuilder("Unable to find adservices code, check manifest for uses-library tag, versionS=");
            int currentSdk = Build.VERSION.SDK_INT;
            Log.d("TopicsManager", builder.append(currentSdk == 31 || currentSdk == 32 ? extension.version() : fallbackVersion).toString());
         }
         client = (TopicsClient) created;
         created = client;
      }
      return client;
   }

   /**
    * Parses strings like "-P1DT2H30.5S": an optional sign, then 'P', then an optional days
    * component, then 'T' and hour, minute and second components. Every failure is logged through
    * ErrorLog and returns 0. The only exception is an unknown unit letter, which throws
    * IllegalArgumentException.
    */
   public static long parseDuration(String value) {
      if (value.length() != 0) {
         char firstChar = value.charAt(0);
         int index;
         int negative;
         if (firstChar != '+') {
            if (firstChar != '-') {
               index = 0;
            } else {
               index = 1;
            }
            // negative is 1 only for a leading '-'. A leading '+' only moves the index past the
            // sign.
            negative = index;
         } else {
            negative = 0;
            index = 1;
         }
         if (value.length() > index) {
            if (value.charAt(index) == 'P') {
               int pos = index + 1;
               // A lone "P" with no components is rejected.
               if (pos != value.length()) {
                  int inTimePart = 0;
                  DurationUnit prevUnit = null;
                  long wholeMillis = 0L;
                  long fractionNanos = 0L;
                  while (pos < value.length()) {
                     char current = value.charAt(pos);
                     // 'T' may appear only once and may not end the string. Afterwards, only hour,
                     // minute and second components are accepted.
                     if (current == 'T') {
                        if (inTimePart == 0) {
                           pos++;
                           if (pos != value.length()) {
                              inTimePart = 1;
                              continue;
                           }
                        }
                        ErrorLog.log("");
                        return 0L;
                     }
                     NumberLimits limits = NumberLimits.LONG_LIMITS;
                     // Each component may carry its own sign, which multiplies both its whole and
                     // fractional parts.
                     char signChar = value.charAt(pos);
                     int digitPos;
                     int sign;
                     if (signChar != '+') {
                        if (signChar == '-') {
                           digitPos = pos + 1;
                           sign = -1;
                        } else {
                           digitPos = pos;
                           sign = 1;
                        }
                     } else {
                        digitPos = pos + 1;
                        sign = 1;
                     }
                     // Leading zeros are skipped, so they never take part in the overflow check.
                     for (; digitPos < value.length() && value.charAt(digitPos) == '0'; digitPos++) {}
                     long amount = 0L;
                     while (true) {
                        parsed: {
                           if (digitPos < value.length()) {
                              int digit = value.charAt(digitPos);
                              if (48 <= digit && digit < 58) {
                                 digit -= 48;
                                 long maxQuotient = limits.quotient;
                                 // Accepts the digit only if amount * 10 + digit stays within the
                                 // long limits in NumberLimits. The quotient and remainder are
                                 // compared before the multiplication, so it cannot overflow.
                                 if (amount <= maxQuotient && (amount != maxQuotient || digit <= limits.remainder)) {
                                    // Shifts by 3 and by 1 add up to amount * 10.
                                    amount = (amount << 3) + (amount << 1) + digit;
                                    digitPos++;
                                    continue;
                                 }
                                 // Overflow: skip remaining digits and saturate.
                                 for (; digitPos < value.length(); digitPos++) {
                                    char skipped = value.charAt(digitPos);
                                    if ('0' > skipped || skipped >= ':') {
                                       break;
                                    }
                                 }
                                 // An overflowing number still needs a unit character after it. It
                                 // then saturates to 2^62 − 1, the value addDurations treats as
                                 // infinite.
                                 if (digitPos != value.length()
                                         && digitPos != pos + (current != '+' && current != '-' ? 0 : 1)) {
                                    amount = 4611686018427387903L;
                                    break parsed;
                                 }
                                 ErrorLog.log("");
                                 return 0L;
                              }
                           }
                           // Fails when no digit was read after the optional sign or when the
                           // string ends before a unit letter.
                           if (digitPos == value.length() || digitPos == pos + (current != '+' && current != '-' ? 0 : 1)) {
                              ErrorLog.log("");
                              return 0L;
                           }
                        }
                        char unitChar = value.charAt(digitPos);
                        DurationUnit unit = DurationUnit.SECONDS;
                        // A fraction is allowed only before 'S'. The first 6 digits are read into
                        // micros and up to 9 more into nanos, each padded with zeros to full
                        // width, so together they count units of 10^-15 seconds. Example: ".5"
                        // gives micros 500000 and nanos 0, so fractionValue is 5 × 10^14.
                        if (unitChar == '.') {
                           int fractionStart = digitPos + 1;
                           digitPos += 7;
                           int microEnd = Math.min(digitPos, value.length());
                           int microPos = fractionStart;
                           int micros = 0;
                           for (; microPos < microEnd; microPos++) {
                              int fracDigit = value.charAt(microPos);
                              if (48 > fracDigit || fracDigit >= 58) {
                                 break;
                              }
                              fracDigit -= 48;
                              micros = fracDigit + ((micros << 3) + (micros << 1));
                           }
                           int microPad = 6 - (microPos - fractionStart);
                           for (int k = 0; k < microPad; k++) {
                              micros = (micros << 1) + (micros << 3);
                           }
                           int nanoEnd = Math.min(microPos + 9, value.length());
                           digitPos = microPos;
                           int nanos = 0;
                           for (; digitPos < nanoEnd; digitPos++) {
                              int fracDigit = value.charAt(digitPos);
                              if (48 > fracDigit || fracDigit >= 58) {
                                 break;
                              }
                              fracDigit -= 48;
                              nanos = fracDigit + ((nanos << 3) + (nanos << 1));
                           }
                           int nanoPad = 9 - (digitPos - microPos);
                           for (int k = 0; k < nanoPad; k++) {
                              nanos = (nanos << 1) + (nanos << 3);
                           }
                           for (; digitPos < value.length(); digitPos++) {
                              char skipped = value.charAt(digitPos);
                              if ('0' > skipped || skipped >= ':') {
                                 break;
                              }
                           }
                           // The fraction needs at least one digit and must be followed directly
                           // by 'S'. Digits past the 15th are skipped, not rounded.
                           if (digitPos == fractionStart || digitPos == value.length() || value.charAt(digitPos) != 'S') {
                              ErrorLog.log("");
                              return 0L;
                           }
                           long fractionSign = sign;
                           double fractionValue = micros * 1000000000L + nanos;
                           long converted;
                           double scale;
                           // The scale factor depends on the unit, which is SECONDS here. For ".5"
                           // the 1e-06 branch turns 5 × 10^14 into 500,000,000 ns.
                           switch (unit.ordinal()) {
                              case 0:
                                 scale = 1e-15;
                                 converted = Rounding.roundToLong(fractionValue * scale);
                                 break;
                              case 1:
                                 scale = 1e-12;
                                 converted = Rounding.roundToLong(fractionValue * scale);
                                 break;
                              case 2:
                                 scale = 1e-09;
                                 converted = Rounding.roundToLong(fractionValue * scale);
                                 break;
                              case 3:
                                 scale = 1e-06;
                                 converted = Rounding.roundToLong(fractionValue * scale);
                                 break;
                              case 4:
                                 scale = 6e-05;
                                 converted = Rounding.roundToLong(fractionValue * scale);
                                 break;
                              case 5:
                                 scale = 0.0036;
                                 converted = Rounding.roundToLong(fractionValue * scale);
                                 break;
                              case 6:
                                 scale = 0.0864;
                                 converted = Rounding.roundToLong(fractionValue * scale);
                                 break;
                              default:
                                 UnitErrors.unknown(unit, "Unknown unit: ");
                                 converted = 0L;
                                 break;
                           }
                           fractionNanos = converted * fractionSign;
                        }
                        char unitSymbol = value.charAt(digitPos);
                        DurationUnit days = DurationUnit.DAYS;
                        if (unitSymbol != 'D') {
                           if (unitSymbol != 'H') {
                              if (unitSymbol != 'M') {
                                 if (unitSymbol != 'S') {
                                    unit = null;
                                 }
                              } else {
                                 unit = DurationUnit.MINUTES;
                              }
                           } else {
                              unit = DurationUnit.HOURS;
                           }
                        } else {
                           unit = days;
                        }
                        if (unit == null) {
                           String message = "Unknown duration unit short name: " + value.charAt(digitPos);
                           throw new IllegalArgumentException(message);
                        }
                        // Units must strictly decrease from left to right, so "PT1M1H" and a
                        // repeated "PT1H1H" both fail.
                        if (prevUnit != null && prevUnit.compareTo(unit) <= 0) {
                           ErrorLog.log("Unexpected order of duration components");
                           return 0L;
                        }
                        if (unit == days) {
                           if (inTimePart != 0) {
                              ErrorLog.log("");
                              return 0L;
                           }
                           // Days can only be the first component, so this assigns instead of
                           // adding.
                           wholeMillis = DurationMath.toMillis(amount, unit) * sign;
                        } else {
                           if (inTimePart == 0) {
                              ErrorLog.log("");
                              return 0L;
                           }
                           // addDurations saturates at ±(2^62 − 1). Its opposite-infinity sentinel
                           // counts as a parse failure. Example: "PT1H30M" adds 3,600,000 ms and
                           // 1,800,000 ms, giving 5,400,000 ms.
                           wholeMillis = addDurations(wholeMillis, DurationMath.toMillis(amount, unit) * sign);
                           if (wholeMillis == 9223372036854759646L) {
                              ErrorLog.log("");
                              return 0L;
                           }
                        }
                        pos = digitPos + 1;
                        prevUnit = unit;
                        break;
                     }
                  }
                  // The millisecond and nanosecond parts are encoded separately and then summed by
                  // DurationConstants.plus.
                  long result = DurationConstants.plus(durationOfUnit(wholeMillis, DurationUnit.MILLISECONDS),
                          durationOfUnit(fractionNanos, DurationUnit.NANOSECONDS));
                  // The leading minus flips the result unless the result equals
                  // DurationConstants.infinite.
                  return negative != 0 && !DurationConstants.same(result, DurationConstants.infinite)
                          ? DurationConstants.negate(result) : result;
               }
               ErrorLog.log("");
               return 0L;
            }
            ErrorLog.log("");
            return 0L;
         }
         ErrorLog.log("No components");
         return 0L;
      }
      ErrorLog.log("The string is empty");
      return 0L;
   }

   /**
    * An empty context makes the element the whole result. Otherwise the context is folded onto the
    * element by ContextFolder.
    */
   public static CoroutineContextImpl plusContext(CoroutineContextElement element, CoroutineContextImpl context) {
      CoroutineContextImpl elementContext = (CoroutineContextImpl) element;
      if (context == EmptyContext.INSTANCE) {
         return elementContext;
      }
      return (CoroutineContextImpl) context.fold(elementContext, new ContextFolder(4));
   }

   /**
    * Works on a duplicate, so the caller's buffer position and byte order stay unchanged.
    * Big-endian reading walks the font table directory to the table tagged as meta, then that
    * table's data maps. From the first data map whose tag is one of the two accepted values, it
    * builds a little-endian reader. It throws an IOException when there are more than 100 tables
    * or no match is found.
    */
   public static MetadataReader readMetadata(MappedByteBuffer buffer) {
      ByteBuffer dup = buffer.duplicate();
      dup.order(ByteOrder.BIG_ENDIAN);
      ((Buffer) dup).position(dup.position() + 4);
      // The table count is read as unsigned 16 bits. The 4 bytes skipped before it and the 6
      // skipped after it are the header fields that this method does not use.
      int tableCount = dup.getShort() & 0xffff;
      if (tableCount <= 100) {
         ((Buffer) dup).position(dup.position() + 6);
         int entryIndex = 0;
         int tableIndex = 0;
         long metaOffset;
         while (true) {
            if (tableIndex >= tableCount) {
               metaOffset = -1L;
               break;
            }
            // Each directory record takes 16 bytes: tag, an unused 4-byte field, the unsigned
            // table offset, and another unused 4-byte field.
            int tag = dup.getInt();
            ((Buffer) dup).position(dup.position() + 4);
            metaOffset = dup.getInt() & 0xffffffffL;
            ((Buffer) dup).position(dup.position() + 4);
            // 'meta' table tag
            if (1835365473 == tag) {
               break;
            }
            tableIndex++;
         }
         if (metaOffset != -1L) {
            // The table offset is absolute, so the skip is relative to the current position. The
            // next 12 bytes precede the count of data maps.
            int skip = (int) (metaOffset - dup.position());
            ((Buffer) dup).position(dup.position() + skip);
            ((Buffer) dup).position(dup.position() + 12);
            long entryTotal = dup.getInt() & 0xffffffffL;
            while (entryIndex < entryTotal) {
               // Each data map takes 12 bytes: tag, offset relative to the table start, and an
               // unused length.
               int entryTag = dup.getInt();
               long entryOffset = dup.getInt() & 0xffffffffL;
               dup.getInt();
               if (1164798569 != entryTag && 1701669481 != entryTag) {
                  entryIndex++;
                  continue;
               }
               ((Buffer) dup).position((int) (entryOffset + metaOffset));
               MetadataReader reader = new MetadataReader();
               // The block is little-endian and starts with a root offset. start is the root
               // table's position. offset is start minus the signed int stored at start, and the
               // first short read there is kept as entryCount.
               dup.order(ByteOrder.LITTLE_ENDIAN);
               int rootOffset = dup.getInt(dup.position());
               int start = dup.position() + rootOffset;
               reader.buffer = dup;
               reader.start = start;
               int offset = reader.offset = start - dup.getInt(start);
               reader.entryCount = ((ByteBuffer) reader.buffer).getShort(offset);
               return reader;
            }
         }
         IoErrors.throwIOException("Cannot read metadata.");
         return null;
      }
      IoErrors.throwIOException("Cannot read metadata.");
      return null;
   }

   /**
    * Starts a 4×4 view centred on (x, y) by offsetting 2 pixels, then animates a 0→1 fraction with
    * deceleration. The update listener gets dp / 60 × 3 (dp 60 gives 3.0), and the end listener
    * gets the container.
    */
   public static void startRipple(float x, float y, float scale, float dp, int color, long duration, ViewGroup gridContainer) {
      // requireNonNull throws if the container has no context, before any view is added.
      RippleView rippleView = new RippleView((Context) Objects.requireNonNull(gridContainer.getContext()), color);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(4, 4);

      rippleView.setX(x - 2.0F);
      rippleView.setY(y - 2.0F);
      gridContainer.addView(rippleView, params);

      ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
      animator.setDuration(duration);
      animator.setInterpolator(new DecelerateInterpolator());
      animator.addUpdateListener(new RippleUpdateListener(scale, rippleView, x, y, dp / 60.0F * 3.0F));
      animator.addListener(new RippleAnimatorListener(rippleView, 3, gridContainer));
      animator.start();
   }

   /**
    * Starts a coroutine that shares the upstream into a state initialised to initialValue. Callers
    * receive the state only through a read-only wrapper. An eager start mode launches with
    * DEFAULT; any other mode launches UNDISPATCHED.
    */
   public static final ReadonlyState startFlow(FlowSource source, CoroutineScope scope, StartMode mode, Object initialValue) {
      ObjectHolder holder = buildObjectHolder(source, 1);
      StateValue state = StateValues.of(initialValue);
      CoroutineContextImpl ctx = (CoroutineContextImpl) holder.payload;
      FlowSource upstream = (FlowSource) holder.source;
      CoroutineLauncher.launch(scope, ctx, mode.equals(EagerStart.INSTANCE) ? StartOption.DEFAULT : StartOption.UNDISPATCHED,
              new SharingBlock(mode, upstream, state, initialValue, null));
      return new ReadonlyState(state);
   }

   /**
    * The mapping depends on the enum's ordinal order, so reordering HashAlgorithm changes the
    * names. An unsupported value goes to EnumErrors, and if that returns, the result is null.
    */
   public static String hashAlgorithmName(HashAlgorithm algorithm) {
      String name;
      switch (algorithm.ordinal()) {
         case 0:
            name = "SHA-1";
            break;
         case 1:
            name = "SHA-224";
            break;
         case 2:
            name = "SHA-256";
            break;
         case 3:
            name = "SHA-384";
            break;
         case 4:
            name = "SHA-512";
            break;
         default:
            EnumErrors.unsupported(algorithm, "Unsupported hash ");
            name = null;
      }

      return name;
   }

   /**
    * Units up to SECONDS always fit in nanoseconds: an int of seconds is at most about 2.1 × 10^18
    * ns, below 2^62 ≈ 4.6 × 10^18. Larger units go through durationOfUnit's range check.
    */
   public static final long durationOfInt(int value, DurationUnit unit) {
      return unit.compareTo(DurationUnit.SECONDS) <= 0
              ? durationOfNanos(TimeUnit.NANOSECONDS.convert((long) value, unit.timeUnit))
              : durationOfUnit((long) value, unit);
   }

   /**
    * Values that fit under about 2^62 ns are stored as nanoseconds. Larger values are stored as
    * clamped milliseconds. Example: 5 days is 4.32 × 10^14 ns and fits. 100,000 days would be 8.64
    * × 10^18 ns, so it is stored as 8.64 × 10^12 ms instead.
    */
   public static final long durationOfUnit(long value, DurationUnit unit) {
      TimeUnit sourceUnit = unit.timeUnit;
      TimeUnit nanos = TimeUnit.NANOSECONDS;
      // Converting with TimeUnit truncates, so the limit in this unit is never above the
      // nanosecond bound.
      long maxInUnit = sourceUnit.convert(4611686018426999999L, nanos);
      if (-maxInUnit <= value && value <= maxInUnit) {
         return durationOfNanos(nanos.convert(value, sourceUnit));
      }
      if (unit.compareTo(DurationUnit.MILLISECONDS) >= 0) {
         long sign = Long.signum(value);
         // The value is clamped to −Long.MAX_VALUE before Math.abs, because
         // Math.abs(Long.MIN_VALUE) stays negative. The sign is applied again after the conversion
         // to millis.
         return encodeMillisDuration(DurationMath.toMillis(Math.abs(value < -9223372036854775807L ? -9223372036854775807L : value), unit) * sign);
      }
      // Only units finer than a millisecond reach this line. TimeUnit conversion saturates at the
      // long limits, and the result is clamped to the infinite bounds.
      return encodeMillisDuration(MathUtils.coerceIn(TimeUnit.MILLISECONDS.convert(value, sourceUnit), -4611686018427387903L, 4611686018427387903L));
   }

   /**
    * Uses the converter table entry for the current font scale when there is one, and a linear
    * converter when there is not.
    */
   public static final DensityInfo createDensityInfo(Context context) {
      float fontScale = context.getResources().getConfiguration().fontScale;
      float dens = context.getResources().getDisplayMetrics().density;
      FontScaleConverter converter = FontScaleConverters.forScale(fontScale);
      FontScaleConverter chosen = converter;
      if (converter == null) {
         chosen = new LinearFontScaleConverter(fontScale);
      }

      return new DensityInfo(dens, fontScale, chosen);
   }

   /**
    * Compose-style layout of a painter. changed holds 3-bit slots per parameter, with 2 meaning
    * unchanged and 4 meaning changed, and defaults bits 8, 16, 32 and 64 select defaults for
    * alignment, scale, alpha and tint. Those defaults are applied only when the body runs, and the
    * resolved values are stored in the restart block.
    */
   public static final void layoutContent(ImagePainter painter, Modifier modifier, AlignmentSpec alignment, ScaleMode scale,
                                          float alpha, ColorTint tint, ComposerHandle composer, int changed, int defaults) {
      ComposerImpl impl = (ComposerImpl) composer;
      impl.startRestartGroup(1142754848);
      int dirty;
      // Bit 8 of changed picks instance comparison over equality for the painter.
      if ((changed & 6) == 0) {
         dirty = (((changed & 8) == 0 ? impl.changed(painter) : impl.changedInstance(painter)) ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }
      if ((changed & 0x30) == 0) {
         dirty |= impl.changed(null) ? 32 : 16;
      }
      if ((changed & 0x180) == 0) {
         dirty |= impl.changed(modifier) ? 256 : 128;
      }
      int alignmentDefault = defaults & 8;
      AlignmentSpec currentAlignment;
      if (alignmentDefault != 0) {
         dirty |= 0xc00;
         currentAlignment = alignment;
      } else if ((changed & 0xc00) == 0) {
         currentAlignment = alignment;
         dirty |= impl.changed(alignment) ? 2048 : 1024;
      } else {
         currentAlignment = alignment;
      }
      int scaleDefault = defaults & 0x10;
      if (scaleDefault != 0) {
         dirty |= 0x6000;
      } else if ((changed & 0x6000) == 0) {
         dirty |= impl.changed(scale) ? 16384 : 8192;
      }
      int alphaDefault = defaults & 0x20;
      if (alphaDefault != 0) {
         dirty |= 0x30000;
      } else if ((0x30000 & changed) == 0) {
         dirty |= impl.changedFloat(alpha) ? 131072 : 65536;
      }
      int tintDefault = defaults & 0x40;
      ColorTint currentTint;
      if (tintDefault != 0) {
         dirty |= 0x180000;
         currentTint = tint;
      } else if ((0x180000 & changed) == 0) {
         currentTint = tint;
         dirty |= impl.changed(tint) ? 1048576 : 524288;
      } else {
         currentTint = tint;
      }
      ScaleMode currentScale;
      // 0x92492 is 2 + 16 + 128 + 1024 + 8192 + 65536 + 524288, the "unchanged" bit of each of the
      // seven slots. The body is skipped only when every slot is unchanged and bit 0 is clear.
      if (impl.shouldExecute(dirty & 1, (0x92493 & dirty) != 599186)) {
         if (alignmentDefault != 0) {
            currentAlignment = Analytics.defaultAlignment;
         }
         currentScale = scaleDefault != 0 ? ScaleModes.FIT : scale;
         if (alphaDefault != 0) {
            alpha = 1.0F;
         }
         if (tintDefault != 0) {
            currentTint = null;
         }
         impl.startReplaceGroup(1899381698);
         impl.endGroup(false);
         Modifier painted = StringDecoder.paint(withOnClickGraphics(modifier.then(ModifierElements.CLIP)), painter,
                 currentAlignment, currentScale, alpha, currentTint, 2);
         // The policy is stored the first time this group is composed and read back on later
         // passes.
         Object remembered = impl.rememberedValue();
         if (remembered == ComposerSentinels.EMPTY) {
            remembered = MeasurePolicies.EMPTY_BOX;
            impl.updateRememberedValue(remembered);
         }
         LayoutPolicy policy = (LayoutPolicy) remembered;
         int hashCode = Long.hashCode(impl.compoundKey);
         Modifier materialized = ModifierMaterializer.materialize(impl, painted);
         LocalMap locals = impl.currentLocals();
         NodeFactories.Companion.getClass();
         NodeConstructor constructor = NodeSetters.create;
         impl.startNode();
         // A new node is created while the composition is inserting. Otherwise the existing node
         // is reused, and the setters below update it.
         if (impl.inserting) {
            impl.createNode(constructor);
         } else {
            impl.useNode();
         }
         Updaters.set(impl, NodeSetters.measurePolicy, policy);
         Updaters.set(impl, NodeSetters.locals, locals);
         Updaters.apply(impl, NodeSetters.keyHashApplier);
         Updaters.set(impl, NodeSetters.modifier, materialized);
         Integer compositeKey = hashCode;
         Updaters.set(impl, NodeSetters.compositeKey, compositeKey);
         impl.endGroup(true);
      } else {
         impl.skipToGroupEnd();
         currentScale = scale;
      }
      RestartScope restartScope = impl.endRestartGroup();
      if (restartScope != null) {
         // On restart, the original changed and defaults are passed along with values already
         // resolved from the defaults.
         restartScope.updateBlock = new ImageRestarter(painter, modifier, currentAlignment, currentScale, alpha, currentTint, changed, defaults);
      }
   }

   /**
    * Looks up the flag keyed by the source number as a string, first in the default store and then
    * in the UI store. Any exception, including a missing flag caught by getClass, moves on to the
    * next step. Found values are returned as encoded millisecond durations, and defaultMs is
    * returned as given.
    */
   public static long readTimeoutMs(FlagObject defaultStore, FlagObject uiStore, ads_mobile_sdk.lw0 source, long defaultMs) {
      DurationUnit unit = DurationUnit.MILLISECONDS;
      try {
         Duration companion = DurationConstants.companion;
         FlagValue flag = defaultStore.get(String.valueOf(source.getNumber()));
         flag.getClass();
         return durationOfUnit(flag.asLong(), unit);
      } catch (Exception e) {
         try {
            Duration companion = DurationConstants.companion;
            FlagValue flag = uiStore.get(String.valueOf(source.getNumber()));
            flag.getClass();
            return durationOfUnit(flag.asLong(), unit);
         } catch (Exception e1) {
            return defaultMs;
         }
      }
   }

   /**
    * Reads the signal-source timeout map from the flags, with qr0.C as both its fallback and the
    * second store. MEDIUM.a is the final default.
    */
   public static long readTimeoutFromFlags(ads_mobile_sdk.qr0 flags, ads_mobile_sdk.lw0 source) {
      FlagObject defaults = ads_mobile_sdk.qr0.C;
      defaults.getClass();
      return readTimeoutMs((FlagObject) flags.a("gads:signal_source_timeouts_ms", defaults, ads_mobile_sdk.fo.a$13), defaults, source,
              ads_mobile_sdk.i83.MEDIUM.a);
   }

   /**
    * Only error is converted; original plays no part in the result.
    */
   public static ads_mobile_sdk.ub2 wrapError(Exception original, Exception error) {
      return StringFormatter.toErrorResult(error);
   }

   /**
    * Same two-store lookup as readTimeoutMs. The fallback is false when both stores fail.
    */
   public static boolean readBooleanFlag(FlagObject defaultStore, FlagObject uiStore, ads_mobile_sdk.lw0 source) {
      try {
         FlagValue flag = defaultStore.get(String.valueOf(source.getNumber()));
         flag.getClass();
         return flag.asBoolean();
      } catch (Exception e) {
         try {
            FlagValue flag = uiStore.get(String.valueOf(source.getNumber()));
            flag.getClass();
            return flag.asBoolean();
         } catch (Exception e1) {
            return false;
         }
      }
   }

   /**
    * ±(2^62 − 1) act as infinities. A finite plus a finite sum is clamped, so (2^62 − 2) + 5
    * becomes the positive infinity. An infinite operand wins over a finite one, and two
    * same-signed infinities give the first.
    */
   public static final long addDurations(long first, long second) {
      if (first != 4611686018427387903L && first != -4611686018427387903L) {
         if (second != 4611686018427387903L && second != -4611686018427387903L) {
            return MathUtils.coerceIn(first + second, -4611686018427387903L, 4611686018427387903L);
         }
         return second;
      }
      if (-4611686018427387903L < second && second < 4611686018427387903L) {
         return first;
      }
      if ((second ^ first) >= 0L) {
         return first;
      }
      // Sum of opposite infinities.
      return 9223372036854759646L;
   }

   /**
    * Describes a position-index failure: a negative index first, then an index above size. A
    * negative size is logged and gives null instead of a message.
    */
   public static String checkIndexMessage(int index, int size, String desc) {
      if (index < 0) {
         return MessageFormatter.format("%s (%s) must not be negative", desc, index);
      }
      if (size >= 0) {
         return MessageFormatter.format("%s (%s) must not be greater than size (%s)", desc, index, size);
      }
      ErrorLog.log(TextConcat.join(size, "negative size: "));
      return null;
   }

   /**
    * Like the other check helpers below, this formats and logs only when the condition is false.
    * The caller continues after a failed check unless ErrorLog itself throws.
    */
   public static void checkIntArgument(int value, String template, boolean condition) {
      if (condition) {
         return;
      }
      ErrorLog.log(MessageFormatter.format(template, value));
   }

   public static void checkLongArgument(long value, boolean condition, String template) {
      if (condition) {
         return;
      }
      ErrorLog.log(MessageFormatter.format(template, value));
   }

   public static void checkObjectArgument(Object value, String template, boolean condition) {
      if (condition) {
         return;
      }
      ErrorLog.log(MessageFormatter.format(template, value));
   }

   public static void checkStringArgument(String message, boolean condition) {
      if (condition) {
         return;
      }
      ErrorLog.log(message);
   }

   public static void checkTrue(boolean condition) {
      if (condition) {
         return;
      }
      Logger2.fail();
   }

   /**
    * Element indices must lie in [0, size). A negative size is logged and returns without
    * throwing. Other failures throw IndexOutOfBoundsException.
    */
   public static void checkElementIndexInt(int index, int size) {
      if (index >= 0 && index < size) {
         return;
      }
      String message;
      if (index >= 0) {
         if (size < 0) {
            ErrorLog.log(TextConcat.join(size, "negative size: "));
            return;
         }
         message = MessageFormatter.format("%s (%s) must be less than size (%s)", "index", index, size);
      } else {
         message = MessageFormatter.format("%s (%s) must not be negative", "index", index);
      }
      throw new IndexOutOfBoundsException(message);
   }

   /**
    * The message is formatted only when value is null, so the success path avoids string work.
    */
   public static void checkNotNullWithMessage2(Object value, Object arg, String template) {
      if (value != null) {
         return;
      }
      NullCheckThrower.throwNull(MessageFormatter.format(template, arg));
   }

   public static void checkNotNull(Object value, String message) {
      if (value != null) {
         return;
      }
      NullCheckThrower.throwNull(message);
   }

   /**
    * A position index may equal size, which marks the end, unlike checkElementIndexInt.
    */
   public static void checkElementIndex(int index, int size) {
      if (index >= 0 && index <= size) {
         return;
      }
      Failures.throwIndexError(checkIndexMessage(index, size, "index"));
   }

   /**
    * The message reports the first problem in order: start, then end, then their order. Example:
    * start 2, end 1, size 5 gives "end index (1) must not be less than start index (2)".
    */
   public static void checkPositionRange(int start, int end, int size) {
      if (start < 0 || end < start || end > size) {
         throw new IndexOutOfBoundsException(start >= 0 && start <= size
                 ? end >= 0 && end <= size
                 ? MessageFormatter.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                 Integer.valueOf(start)) : checkIndexMessage(end, size, "end index") : checkIndexMessage(start, size, "start index"));
      }
   }

   public static void checkStateWithValue(Object value, String template, boolean condition) {
      if (condition) {
         return;
      }
      ErrorLog.logError(MessageFormatter.format(template, value));
   }

   public static void checkStateString(String message, boolean condition) {
      if (condition) {
         return;
      }
      ErrorLog.logError(message);
   }

   public static void checkStateSimple(boolean condition) {
      if (condition) {
         return;
      }
      Failures.throwAssertion();
   }

   /**
    * This helper and withOnClickGraphics differ only in the placeable and the flag word passed to
    * GameHelpers.
    */
   public static final Modifier withDefaultGraphics(Modifier modifier, Placeable placeable) {
      return GameHelpers.withDefaultGraphics(modifier, 0.0F, 0.0F, 0.0F, placeable, 518143);
   }

   public static final Modifier withOnClickGraphics(Modifier modifier) {
      return GameHelpers.withDefaultGraphics(modifier, 0.0F, 0.0F, 0.0F, null, 520191);
   }

   /**
    * Resolves the buffer capacity and overflow policy for sharing the source. By default the
    * capacity is the larger of requiredCapacity and the default buffer size, minus
    * requiredCapacity. A BufferedFlow with an upstream is unwrapped, so its context and policy are
    * reused.
    */
   public static final ObjectHolder buildObjectHolder(FlowSource source, int requiredCapacity) {
      ChannelSpec.Companion.getClass();
      int bufferSize = DispatchingThunk2.defaultBufferSize;
      int capacity = (requiredCapacity >= bufferSize ? requiredCapacity : bufferSize) - requiredCapacity;
      boolean buffered = source instanceof BufferedFlow;
      OverflowPolicy suspend = OverflowPolicy.SUSPEND;
      if (buffered) {
         BufferedFlow flow = (BufferedFlow) source;
         OverflowPolicy overflow = flow.overflow;
         FlowSource upstream = flow.upstream();
         if (upstream != null) {
            int flowCapacity = flow.capacity;
            // An explicit flow capacity is used as it is. −3, −2 and 0 fall through: SUSPEND keeps
            // the computed value, except that 0 stays 0. Any other policy gives 1 when
            // requiredCapacity is 0, and 0 otherwise.
            if (flowCapacity != -3 && flowCapacity != -2 && flowCapacity != 0) {
               capacity = flowCapacity;
            } else if (overflow == suspend) {
               if (flowCapacity == 0) {
                  capacity = 0;
               }
            } else if (requiredCapacity == 0) {
               capacity = 1;
            } else {
               capacity = 0;
            }
            CoroutineContextImpl context = flow.context;
            return new ObjectHolder(capacity, overflow, context, upstream);
         }
      }
      EmptyContext empty = EmptyContext.INSTANCE;
      return new ObjectHolder(capacity, suspend, empty, source);
   }

   /**
    * Holds Unit and compares by structure, so setting Unit again is not treated as a change.
    */
   public static MutableValue createParcelableState() {
      EqualityPolicy policy = EqualityPolicy.STRUCTURAL;
      return new ParcelableMutableState(Unit.INSTANCE, policy);
   }

   // Millisecond durations are stored shifted left with the low bit set.
   public static final long encodeMillisDuration(long millis) {
      DurationConstants.companion.getClass();
      int mode = DurationFlags.mode;
      // The + 1 sets the low bit that marks milliseconds. Example: 10 ms is stored as 21.
      return (millis << 1) + 1L;
   }

   /**
    * Reads the auth instance's reCAPTCHA helper under the auth lock and its enablement config
    * under the helper's lock. When reCAPTCHA is enabled, it verifies first and then chains the
    * executor and the fetch continuation. Otherwise it runs createFetchTask with a null token, and
    * a continuation carrying the email, action and auth follows.
    */
   public Task fetchWithRecaptcha(FirebaseAuth auth, String email, RecaptchaAction recaptchaAction) {
      SignInHost executor = new SignInHost(23);
      executor.owner = this;

      RecaptchaHelper recaptcha;
      synchronized (auth) {
         recaptcha = auth.j;
      }

      if (recaptcha != null) {
         boolean shouldUseRecaptcha;
         synchronized (recaptcha.lock) {
            zzahe enablement = (zzahe) recaptcha.config;
            shouldUseRecaptcha = enablement != null && enablement.a();
         }

         if (shouldUseRecaptcha) {
            Task finalTask = recaptcha.verify(
                    email,
                    Boolean.FALSE,
                    recaptchaAction);
            RecaptchaContinuation fetchTaskAfterCreation =
                    new RecaptchaContinuation(email, recaptcha, recaptchaAction, executor, 21);

            return finalTask.continueWithTask(executor)
                    .continueWithTask(fetchTaskAfterCreation);
         }
      }

      // reCAPTCHA is disabled or unavailable: run the plain fetch first.
      Task base = createFetchTask(null);

      RecaptchaContinuation task2 = new RecaptchaContinuation(20, false);
      task2.action = recaptchaAction;
      task2.auth = auth;
      task2.email = email;
      task2.next = executor;
      return base.continueWithTask(task2);
   }

   /**
    * Supplied by subclasses. The non-reCAPTCHA path calls it with a null token.
    */
   public abstract Task createFetchTask(String token);
}
