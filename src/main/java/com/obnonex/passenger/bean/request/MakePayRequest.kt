/*
 * Carries one payment request in two forms: Gson writes it as JSON under the SerializedName keys,
 * and Android can move it between components as a Parcel. The secondary constructor and
 * writeToParcel must handle the nine fields in the same order and with the same types. CREATOR
 * rebuilds each instance through that constructor.
 */
package com.obnonex.passenger.bean.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 发起支付；金额单位为分，payChannel 见 PayConstant，md5 为其余非空字段的签名。
 * Parcelable because the card-pay screen receives it as an intent extra.
 */
class MakePayRequest(
        @SerializedName("tripOrderNo")
        var tripOrderNo: String = "",
        @SerializedName("payChannel")
        var payChannel: Int = 0,
        @SerializedName("payable")
        var payable: Long = 0,
        @SerializedName("balanceAmount")
        var balanceAmount: Long = 0,
        @SerializedName("couponId")
        var couponId: Int = 0,
        @SerializedName("couponAmount")
        var couponAmount: Long = 0,
        @SerializedName("bindId")
        var bindId: Long = 0,
        @SerializedName("cardNo")
        var cardNo: String = "",
        @SerializedName("md5")
        var md5: String = ""
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string read from the
     * parcel falls back to "", so the non-null properties always hold a value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "")

    /**
     * The order here is String, Int, Long, Long, Int, Long, Long, String, String and must match
     * the constructor. Adding or moving a field on one side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tripOrderNo)
        parcel.writeInt(payChannel)
        parcel.writeLong(payable)
        parcel.writeLong(balanceAmount)
        parcel.writeInt(couponId)
        parcel.writeLong(couponAmount)
        parcel.writeLong(bindId)
        parcel.writeString(cardNo)
        parcel.writeString(md5)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * The Parcelable contract looks up a creator named CREATOR, and naming the companion object
     * that way provides it.
     */
    companion object CREATOR : Parcelable.Creator<MakePayRequest> {
        override fun createFromParcel(parcel: Parcel): MakePayRequest = MakePayRequest(parcel)

        /**
         * Returns an array of the given size filled with nulls, for the platform to populate.
         */
        override fun newArray(size: Int): Array<MakePayRequest?> = arrayOfNulls(size)
    }
}
