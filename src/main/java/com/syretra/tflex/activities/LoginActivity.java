/*
 * Screen with no code of its own beyond what AppCompatActivity provides.
 */
package com.syretra.tflex.activities;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
