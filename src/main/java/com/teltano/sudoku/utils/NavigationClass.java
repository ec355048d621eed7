/*
 * Wraps the activity classes of a navigation sequence so a screen can be fetched by position, with
 * positions outside the sequence reported as an exception.
 */
package com.teltano.sudoku.utils;

/**
 * One screen of a game's navigation sequence.
 */
public class NavigationClass {
    public final Class activityClass;

    public NavigationClass(Class activityClass) {
        this.activityClass = activityClass;
    }

    public static NavigationClass[] build(Object[] classes) {
        // A null input yields an empty sequence rather than null, so a later lookup fails through
        // getAtIndex's range check instead.
        if (classes == null) return new NavigationClass[0];
        NavigationClass[] result = new NavigationClass[classes.length];
        for (int i = 0; i < classes.length; i++) {
            // Each element must be a Class; any other object makes the cast throw
            // ClassCastException.
            result[i] = new NavigationClass((Class) classes[i]);
        }
        return result;
    }

    public static Class getAtIndex(NavigationClass[] navClasses, int index) throws ClassNotFoundException {
        // A null array, a negative index or an index past the end all throw, for example index 3
        // on a three-screen sequence.
        if (navClasses == null || index < 0 || index >= navClasses.length)
            throw new ClassNotFoundException("No activity at index " + index);
        return navClasses[index].activityClass;
    }
}
