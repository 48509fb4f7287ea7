/*
 * Groups child transitions and runs them either all at once or one after another, as playTogether
 * says. Settings made on the set (start delay, interpolator, ordering, epicenter callback,
 * propagation) are pushed down to the current children, and each of the last four sets a bit in
 * flags so that addTransition can apply it to children added later. Capture, animator creation,
 * targets, cancel and pause are forwarded to the children, and clone deep-copies the children and
 * re-parents them to the copy.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class TransitionSet extends Transition {
    /**
     * Bits for settings applied to the set: 1 interpolator, 2 ordering, 4 epicenter callback, 8
     * propagation; addTransition copies each marked setting to a new child.
     */
    public int flags = 0;
    /**
     * Array reused by cancel and pause to snapshot the children; it is emptied after each use and
     * detached from the field while in use.
     */
    public Transition[] cancelCopy;
    public int transitionCount;
    public ArrayList transitions = new ArrayList();
    /**
     * True runs the children together; false chains them in list order.
     */
    public boolean playTogether = true;
    public boolean started = false;

    @Override
    public final void start() {
        // An empty set reports start and end at once, so listeners still see a full cycle.
        if (this.transitions.isEmpty()) {
            notifyStart();
            notifyEnd();
            return;
        }
        // One shared listener, owned by this set, is attached to every child.
        SetListener set = new SetListener();
        set.owner = this;
        Iterator it = this.transitions.iterator();
        while (it.hasNext()) {
            ((Transition) it.next()).addSetListener(set);
        }
        this.transitionCount = this.transitions.size();
        if (this.playTogether) {
            int count = this.transitions.size();
            for (int i = 0; i < count; i++) {
                ((Transition) this.transitions.get(i)).start();
            }
            return;
        }
        // Sequential mode: each child starts the next one when it ends
        for (int i = 1; i < this.transitions.size(); i++) {
            ((Transition) this.transitions.get(i - 1)).addSetListener(new SetListener((Transition) this.transitions.get(i)));
        }
        // Only the first child is started here, and the chained listeners start the rest; a null
        // first element means nothing starts.
        Transition t = (Transition) this.transitions.get(0);
        if (t != null) {
            t.start();
        }
    }

    @Override
    public final void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        // A negative delay is stored on the set but is not passed to the children.
        if (this.startDelay >= 0 && this.transitions != null) {
            int j = this.transitions.size();
            for (int i = 0; i < j; i++) {
                ((Transition) this.transitions.get(i)).setStartDelay(startDelay);
            }
        }
    }

    @Override
    public final void setPropagation(NullChecks propagation) {
        this.propagation = propagation;
        // Marked in flags so that children added later get the same propagation.
        this.flags |= 8;
        int numTransitions = this.transitions.size();
        for (int i = 0; i < numTransitions; i++) {
            ((Transition) this.transitions.get(i)).setPropagation(propagation);
        }
    }

    @Override
    public final void setInterpolator(TimeInterpolator interpolator) {
        this.flags |= 1;
        if (this.transitions != null) {
            int j = this.transitions.size();
            for (int i = 0; i < j; i++) {
                ((Transition) this.transitions.get(i)).setInterpolator(interpolator);
            }
        }
        // Stored after the children are updated; addTransition reads this field when bit 1 is set.
        this.interpolator = interpolator;
    }

    @Override
    public final void setEpicenterCallback(DeviceUtils epicenterCallback) {
        super.setEpicenterCallback(epicenterCallback);
        this.flags |= 4;
        if (this.transitions != null) {
            for (int i = 0; i < this.transitions.size(); i++) {
                ((Transition) this.transitions.get(i)).setEpicenterCallback(epicenterCallback);
            }
        }
    }

    @Override
    public final void setOrdering() {
        // Ordering carries no value, so only the flag and the child calls record it.
        this.flags |= 2;
        int j = this.transitions.size();
        for (int i = 0; i < j; i++) {
            ((Transition) this.transitions.get(i)).setOrdering();
        }
    }

    @Override
    public final void setDuration(long duration) {
        // Unlike the other setters, the duration is kept on the set only and is neither pushed to
        // the children nor flagged.
        this.duration = duration;
    }

    @Override
    public final String toStringWithIndent(String indent) {
        String str = super.toStringWithIndent(indent);
        for (int i = 0; i < this.transitions.size(); i++) {
            // Each child is printed on its own line with two more spaces of indent, so nested sets
            // indent further at each level.
            str = HashUtil.appendLine(str, "\n").append(((Transition) this.transitions.get(i)).toStringWithIndent(indent.concat("  "))).toString();
        }
        return str;
    }

    public final void addTransition(Transition transition) {
        // The child gets this set as its parent, then the set's non-negative start delay and every
        // setting marked in flags, so a child added late matches one that was present when the
        // settings were made.
        this.transitions.add(transition);
        transition.parent = this;
        long startDelay = this.startDelay;
        if (startDelay >= 0) {
            transition.setStartDelay(startDelay);
        }
        if ((this.flags & 1) != 0) {
            transition.setInterpolator(this.interpolator);
        }
        if ((this.flags & 2) != 0) {
            transition.setOrdering();
        }
        if ((this.flags & 4) != 0) {
            transition.setEpicenterCallback(this.epicenterCallback);
        }
        if ((this.flags & 8) != 0) {
            transition.setPropagation(this.propagation);
        }
    }

    @Override
    public final void addTarget(View target) {
        for (int i = 0; i < this.transitions.size(); i++) {
            ((Transition) this.transitions.get(i)).addTarget(target);
        }
        this.targets.add(target);
    }

    @Override
    public final void cancel() {
        super.cancel();
        // The cached array is taken and the field nulled while in use; toArray fills it when it is
        // long enough and otherwise returns a new array of the right size.
        Transition[] animatorsToCancel = this.cancelCopy;
        this.cancelCopy = null;
        if (animatorsToCancel == null) {
            animatorsToCancel = new Transition[this.transitions.size()];
        }
        animatorsToCancel = (Transition[]) this.transitions.toArray(animatorsToCancel);
        int count = this.transitions.size();
        for (int i = 0; i < count; i++) {
            animatorsToCancel[i].cancel();
        }
        // Slots are nulled before the array is cached again, so it holds no children between
        // calls.
        Arrays.fill(animatorsToCancel, null);
        this.cancelCopy = animatorsToCancel;
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Children are asked only when the view is a target of the set; each child that accepts
        // the view records values and is added to applied.
        if (isValidTarget(view)) {
            int count = this.transitions.size();
            for (int i = 0; i < count; i++) {
                Transition child = (Transition) this.transitions.get(i);
                if (child.isValidTarget(view)) {
                    child.captureStartValues(transitionValues);
                    transitionValues.applied.add(child);
                }
            }
        }
    }

    @Override
    public final void captureValues(TransitionValues transitionValues) {
        // Forwarded to every child with no target check.
        int numTransitions = this.transitions.size();
        for (int i = 0; i < numTransitions; i++) {
            ((Transition) this.transitions.get(i)).captureValues(transitionValues);
        }
    }

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (isValidTarget(view)) {
            int count = this.transitions.size();
            for (int i = 0; i < count; i++) {
                Transition child = (Transition) this.transitions.get(i);
                if (child.isValidTarget(view)) {
                    child.captureEndValues(transitionValues);
                    transitionValues.applied.add(child);
                }
            }
        }
    }

    @Override
    public final Transition clone() {
        // The copy gets a fresh list so that edits to it leave this set's children alone; each
        // child is cloned and re-parented to the copy.
        TransitionSet clone = (TransitionSet) super.clone();
        clone.transitions = new ArrayList();
        int numTransitions = this.transitions.size();
        for (int i = 0; i < numTransitions; i++) {
            Transition clonedChild = ((Transition) this.transitions.get(i)).clone();
            clone.transitions.add(clonedChild);
            clonedChild.parent = clone;
        }
        return clone;
    }

    @Override
    public final void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues, ArrayList startValuesList, ArrayList endValuesList) {
        // The set's start delay is added to a child's start delay: 200 on the set and 100 on a
        // child gives 300, and a child at 0 gets 200. In sequential mode only the first child is
        // changed.
        long startDelay = this.startDelay;
        int numTransitions = this.transitions.size();
        for (int i = 0; i < numTransitions; i++) {
            Transition child = (Transition) this.transitions.get(i);
            // A zero or negative delay on the set leaves every child's delay unchanged.
            if (startDelay > 0) {
                if (this.playTogether || i == 0) {
                    long childStartDelay = child.startDelay;
                    if (childStartDelay > 0) {
                        child.setStartDelay(childStartDelay + startDelay);
                    } else {
                        child.setStartDelay(startDelay);
                    }
                }
            }
            child.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    @Override
    public final void setSceneRoot(ViewGroup sceneRoot) {
        super.setSceneRoot(sceneRoot);
        int numTransitions = this.transitions.size();
        for (int i = 0; i < numTransitions; i++) {
            ((Transition) this.transitions.get(i)).setSceneRoot(sceneRoot);
        }
    }

    @Override
    public final Transition addListener(TransitionListener listener) {
        // Returns this set itself for chaining.
        super.addListener(listener);
        return this;
    }

    @Override
    public final void removeTarget(View target) {
        for (int i = 0; i < this.transitions.size(); i++) {
            ((Transition) this.transitions.get(i)).removeTarget(target);
        }
        this.targets.remove(target);
    }

    @Override
    public final void pause(View sceneRoot) {
        super.pause(sceneRoot);
        // Shares the cached array with cancel and follows the same take, fill, clear and store
        // steps.
        Transition[] animatorsToPause = this.cancelCopy;
        this.cancelCopy = null;
        if (animatorsToPause == null) {
            animatorsToPause = new Transition[this.transitions.size()];
        }
        animatorsToPause = (Transition[]) this.transitions.toArray(animatorsToPause);
        int count = this.transitions.size();
        for (int i = 0; i < count; i++) {
            animatorsToPause[i].pause(sceneRoot);
        }
        Arrays.fill(animatorsToPause, null);
        this.cancelCopy = animatorsToPause;
    }
}
