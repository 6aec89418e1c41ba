package com.bribeno.tiertagger.mixin;

import com.bribeno.tiertagger.TierTagger;
import com.bribeno.tiertagger.config.ModConfig;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {
    /**
     * Injecting at RETURN wraps whatever getDisplayName built. cancellable is required for
     * setReturnValue.
     */
    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    public void addPrefixToNametag(CallbackInfoReturnable<class_2561> cir) {
        // Read on every call, so toggling takes effect without a resync.
        if (!ModConfig.get().showInNametag) return;

        class_1657 player = (class_1657) (Object) this;
        // The lookup key is this plain name string, which must equal the API's "name" exactly.
        String playerName = player.method_5477().getString();
        class_2561 prefix = TierTagger.getPrefix(playerName);
        
        if (prefix != null) {
            // Kombiniere Prefix mit dem originalen Namen/DisplayName
            class_5250 newName = class_2561.method_43473();
            
            // Füge Prefix hinzu
            newName.method_10852(prefix);
            
            // Hänge den aktuellen DisplayName dran (wichtig für Teams, Scoreboards etc.)
            class_2561 original = cir.getReturnValue();
            if (original != null) {
                // Wenn der ursprüngliche Name anders sein kann als der reine Name (z.B. durch Teams),
                // nutzen wir diesen, sonst den Namen des Spielers.
                newName.method_10852(original);
            } else {
                // Used only if the original display name was null.
                newName.method_10852(player.method_5477());
            }
            
            cir.setReturnValue(newName);
        }
    }
}
