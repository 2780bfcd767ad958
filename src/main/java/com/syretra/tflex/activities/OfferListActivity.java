/*
 * Screen with no code beyond AppCompatActivity; the dashboard's offer entries open it.
 */
package com.syretra.tflex.activities;

import androidx.appcompat.app.AppCompatActivity;

public class OfferListActivity extends AppCompatActivity {
}
