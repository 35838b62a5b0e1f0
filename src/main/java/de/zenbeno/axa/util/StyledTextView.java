/*
 * Collects text pieces via addPiece and, on display(), joins them into one spannable text in which
 * each piece's range is scaled by its own RelativeSizeSpan. Pieces are never removed, so a later
 * display() shows all pieces added so far. A Piece can only be made through its Builder, whose
 * relative size defaults to 1.
 */
package de.zenbeno.axa.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView showing text pieces with their own relative text sizes.
 */
public class StyledTextView extends TextView {

	private final List<Piece> pieces = new ArrayList<Piece>();

	public StyledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addPiece(Piece piece) {
		pieces.add(piece);
	}

	public void display() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (Piece piece : pieces) {
			// Example: "12" then " km" at 0.5 give spans 0..2 and 2..5.
			int start = builder.length();
			builder.append(piece.text);
			// EXCLUSIVE_EXCLUSIVE leaves text typed at either edge outside the span.
			builder.setSpan(new RelativeSizeSpan(piece.textSizeRelative), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(builder);
	}

	public static class Piece {

		private final String text;
		private final float textSizeRelative;

		private Piece(Builder builder) {
			text = builder.text;
			textSizeRelative = builder.textSizeRelative;
		}

		public static class Builder {

			private final String text;
			private float textSizeRelative = 1f;

			public Builder(String text) {
				this.text = text;
			}

			public Builder textSizeRelative(float textSizeRelative) {
				this.textSizeRelative = textSizeRelative;
				return this;
			}

			public Piece build() {
				return new Piece(this);
			}
		}
	}
}
