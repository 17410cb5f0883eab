/*
 * Hooks class_3419.values() at return and appends each constant from Extrasounds.getCategories()
 * that the returned array lacks, in the map's order. Callers of values() then see the added
 * constants even when the array they receive does not include them.
 */
package khai.dev.mixin;

import java.util.ArrayList;
import java.util.List;

import khai.dev.Extrasounds;

import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3419.class)
public abstract class SoundCategoryMixin {

    @Inject(method = "values", at = @At("RETURN"), cancellable = true)
    private static void injectCustomCategories(CallbackInfoReturnable<class_3419[]> cir) {
        class_3419[] original = cir.getReturnValue();

        List<class_3419> missing = new ArrayList<>();
        for (class_3419 custom : Extrasounds.getCategories().values()) {
            boolean found = false;
            for (class_3419 cat : original) {
                // Reference equality is enough because enum constants are single instances.
                if (cat == custom) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                missing.add(custom);
            }
        }

        // When nothing is missing, the original array is returned unchanged.
        if (missing.isEmpty()) return;

        // E.g. 10 original constants and 2 missing ones give a 12-slot array, with the added
        // constants at indexes 10 and 11.
        class_3419[] extended = new class_3419[original.length + missing.size()];
        System.arraycopy(original, 0, extended, 0, original.length);
        for (int i = 0; i < missing.size(); i++) {
            extended[original.length + i] = missing.get(i);
        }

        cir.setReturnValue(extended);
    }
}
