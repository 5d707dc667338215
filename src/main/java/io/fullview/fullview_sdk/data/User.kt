/*
 * Bundles a user's id, access token, silo id and region into one immutable, Parcelable value.
 */
package io.fullview.fullview_sdk.data

import android.os.Parcelable

import androidx.annotation.Keep

import io.fullview.fullview_sdk.Region

import kotlinx.parcelize.Parcelize

/**
 * Keep stops shrinking from removing or renaming this parcelable class.
 */
@Keep
@Parcelize
data class User(
    val id: String,
    val accessToken: String,
    val siloId: String,
    val region: Region,
) : Parcelable
