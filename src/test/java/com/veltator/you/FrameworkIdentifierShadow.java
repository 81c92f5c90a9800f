/*
 * Replaces Resources.getIdentifier in the tests. It asks Robolectric's own implementation for an
 * id, then keeps that id only if getResourceName can resolve it.
 */
package com.veltator.you;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix for the tests: on SDK 35, Robolectric's getIdentifier makes up an id that no resource
 * has for some framework names (android:drawable/alert_dark_frame), where a device answers with
 * the resource or 0. Such an id is answered with 0 here, as for a missing name.
 */
@Implements(Resources.class)
public class FrameworkIdentifierShadow extends ShadowResources {
    @RealObject
    private Resources resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // The @Direct reflector calls the real implementation past this shadow, which would
        // otherwise call itself.
        int id = reflector(ResourcesReflector.class, resources).getIdentifier(name, defType, defPackage);
        try {
            // getResourceName throws NotFoundException for an id no resource owns; an id of 0 also
            // lands there and comes back as 0.
            resources.getResourceName(id);
            return id;
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * Gives direct access to Resources.getIdentifier for the call above.
     */
    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
