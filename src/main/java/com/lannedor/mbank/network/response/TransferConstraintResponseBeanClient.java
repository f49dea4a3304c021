/*
 * Holds the transfer limits that a server response carries for each of seven transfer kinds. Gson
 * fills the fields through their SerializedName keys, and callers read and replace them through
 * plain getters and setters. Common response fields come from BaseResponse. The class is
 * Serializable, but serializing it at runtime succeeds only if TransferConstraintInfoResponseBean
 * and the inherited fields are serializable too.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransferConstraintResponseBeanClient extends BaseResponse implements Serializable {
    /**
     * Each field binds to the exact JSON key in its annotation, so a Java field can be renamed
     * freely, but changing the key string breaks parsing; a key missing from the payload leaves
     * its field null.
     */
    @SerializedName("internal_card_to_card")
    private TransferConstraintInfoResponseBean internalCardToCard;

    @SerializedName("shetabi_card_to_card")
    private TransferConstraintInfoResponseBean shetabiCardToCard;

    @SerializedName("rtgs_normal_transfer")
    private TransferConstraintInfoResponseBean rtgsNormalTransfer;

    @SerializedName("normal_transfer")
    private TransferConstraintInfoResponseBean normalTransfer;

    @SerializedName("card_to_deposit_transfer")
    private TransferConstraintInfoResponseBean cardToDepositTransfer;

    @SerializedName("ach_normal_transfer")
    private TransferConstraintInfoResponseBean achNormalTransfer;

    /**
     * The JSON key is institution_transfer while the field and its accessors say institute, so
     * this value is read only through getInstituteTransfer.
     */
    @SerializedName("institution_transfer")
    private TransferConstraintInfoResponseBean instituteTransfer;

    /**
     * Arguments are stored as given with no null checks, and because all seven share one type a
     * swapped pair still compiles, so the order must follow the parameter list exactly. Gson does
     * not need this constructor: with no no-argument constructor it allocates the object without
     * running one.
     */
    public TransferConstraintResponseBeanClient(TransferConstraintInfoResponseBean internalCardToCard, TransferConstraintInfoResponseBean shetabiCardToCard, TransferConstraintInfoResponseBean rtgsNormalTransfer, TransferConstraintInfoResponseBean normalTransfer, TransferConstraintInfoResponseBean cardToDepositTransfer, TransferConstraintInfoResponseBean achNormalTransfer, TransferConstraintInfoResponseBean instituteTransfer) {
        this.internalCardToCard = internalCardToCard;
        this.shetabiCardToCard = shetabiCardToCard;
        this.rtgsNormalTransfer = rtgsNormalTransfer;
        this.normalTransfer = normalTransfer;
        this.cardToDepositTransfer = cardToDepositTransfer;
        this.achNormalTransfer = achNormalTransfer;
        this.instituteTransfer = instituteTransfer;
    }

    /**
     * Getters hand back the stored reference itself, so changes made through it are seen by every
     * holder of this response.
     */
    public TransferConstraintInfoResponseBean getAchNormalTransfer() {
        return achNormalTransfer;
    }

    public TransferConstraintInfoResponseBean getCardToDepositTransfer() {
        return cardToDepositTransfer;
    }

    public TransferConstraintInfoResponseBean getInstituteTransfer() {
        return instituteTransfer;
    }

    public TransferConstraintInfoResponseBean getInternalCardToCard() {
        return internalCardToCard;
    }

    public TransferConstraintInfoResponseBean getNormalTransfer() {
        return normalTransfer;
    }

    public TransferConstraintInfoResponseBean getRtgsNormalTransfer() {
        return rtgsNormalTransfer;
    }

    public TransferConstraintInfoResponseBean getShetabiCardToCard() {
        return shetabiCardToCard;
    }

    /**
     * Setters replace one constraint without validation; passing null clears it.
     */
    public void setAchNormalTransfer(TransferConstraintInfoResponseBean achNormalTransfer) {
        this.achNormalTransfer = achNormalTransfer;
    }

    public void setCardToDepositTransfer(TransferConstraintInfoResponseBean cardToDepositTransfer) {
        this.cardToDepositTransfer = cardToDepositTransfer;
    }

    public void setInstituteTransfer(TransferConstraintInfoResponseBean instituteTransfer) {
        this.instituteTransfer = instituteTransfer;
    }

    public void setInternalCardToCard(TransferConstraintInfoResponseBean internalCardToCard) {
        this.internalCardToCard = internalCardToCard;
    }

    public void setNormalTransfer(TransferConstraintInfoResponseBean normalTransfer) {
        this.normalTransfer = normalTransfer;
    }

    public void setRtgsNormalTransfer(TransferConstraintInfoResponseBean rtgsNormalTransfer) {
        this.rtgsNormalTransfer = rtgsNormalTransfer;
    }

    public void setShetabiCardToCard(TransferConstraintInfoResponseBean shetabiCardToCard) {
        this.shetabiCardToCard = shetabiCardToCard;
    }
}
