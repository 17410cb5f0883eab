/*
 * Hooks the static load method of class_1078 at return and adds display names for the added
 * categories to the returned instance. It copies the instance's translations map into a new
 * LinkedHashMap, adds a "soundCategory.<id>" key for each Extrasounds display name, and stores the
 * copy back through the setter accessor. The original map is only read, never written.
 */
package khai.dev.mixin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import khai.dev.Extrasounds;

import net.minecraft.class_1078;
import net.minecraft.class_3300;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1078.class)
public abstract class TranslationStorageMixin {

    @Accessor("translations")
    abstract Map<String, String> extrasounds$getTranslations();

    @Mutable
    @Accessor("translations")
    abstract void extrasounds$setTranslations(Map<String, String> translations);

    @Inject(method = "load", at = @At("RETURN"))
    private static void extrasounds$injectChannelNames(
            class_3300 resourceManager,
            List<String> definitions,
            boolean useBinary,
            CallbackInfoReturnable<class_1078> cir
    ) {
        class_1078 storage = cir.getReturnValue();
        // The cast goes through Object because the compiler cannot see that this mixin class is
        // merged into class_1078.
        TranslationStorageMixin accessor = (TranslationStorageMixin) (Object) storage;

        Map<String, String> mutable = new LinkedHashMap<>(accessor.extrasounds$getTranslations());
        for (Map.Entry<String, String> entry : Extrasounds.getDisplayNames().entrySet()) {
            // putIfAbsent keeps any value already loaded for that key; e.g. id "voice" adds
            // "soundCategory.voice" only if absent.
            mutable.putIfAbsent("soundCategory." + entry.getKey(), entry.getValue());
        }
        // @Mutable on the setter lets it assign the field even when the field is declared final.
        accessor.extrasounds$setTranslations(mutable);
    }
}
