/*
 * An EditText that copies its whole text into the SDK's encrypted memory storage on every change,
 * as either a card number or a security code under the id given to setUp. Until setUp runs it
 * holds no storage, so changes made before then stay only in the view. After setUp, each edit
 * overwrites the stored value, and clearing the field stores an empty string.
 */
package com.belsavik.justride.sdk.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.belsavik.justride.sdk.AndroidJustRideSdk;
import com.belsavik.justride.sdk.platform.storage.AndroidEncryptedMemoryStorage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The field of a payment form where the rider types a card number or security code. What is typed
 * is kept in the SDK's encrypted memory storage, where the secure card payment and top-up jobs
 * read it.
 */
public class SecureTextView extends AppCompatEditText {

    /**
     * The value a view carries.
     */
    public enum Type {
        PAYMENT_CARD_NUMBER,
        SECURITY_CODE
    }

    @Nullable
    private AndroidEncryptedMemoryStorage encryptedMemoryStorage;
    @Nullable
    private String id;
    @Nullable
    private Type type;

    public SecureTextView(@Nonnull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ties the view to the SDK and to the id the paying job reads with: the finalised order id
     * for a purchase, the top-up request id for a top-up.
     */
    public void setUp(@Nonnull final AndroidJustRideSdk sdk, @Nonnull final String id, @Nonnull final Type type) {
        this.encryptedMemoryStorage = sdk.getUiElements().getEncryptedMemoryStorage();
        // Calling setUp again sends later writes to the new id and type, while what was saved
        // under the old id stays there.
        this.id = id;
        this.type = type;
        // Digits only; the security code is masked as it is typed.
        setInputType(InputType.TYPE_CLASS_NUMBER
                | (type == Type.SECURITY_CODE ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
            final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called while the view is built, before setUp.
        if (encryptedMemoryStorage == null) {
            return;
        }
        // Text already in the field when setUp runs is not saved until it next changes.
        if (type == Type.PAYMENT_CARD_NUMBER) {
            encryptedMemoryStorage.savePaymentCardNumber(id, text.toString());
        } else {
            encryptedMemoryStorage.saveSecurityCode(id, text.toString());
        }
    }
}
