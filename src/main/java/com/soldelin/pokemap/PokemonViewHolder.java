/*
 * Fills one inflated Pokémon list item with the entry's name and image, keeping references to the
 * label, image and clickable frame for the caller to adjust.
 */
package com.soldelin.pokemap;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.pokemap.util.Pokemon;

public class PokemonViewHolder {

	TextView pokemonTv;
	ImageView pokemonIv;
	FrameLayout pokemonFl;

	/**
	 * Looks up the three child views by id, sets the name, and resolves the image name to a
	 * drawable resource.
	 */
	public PokemonViewHolder(View layout,Pokemon pokemon) {
		pokemonTv = layout.findViewById(R.id.module_pokemon_tv);
		pokemonIv = layout.findViewById(R.id.module_pokemon_iv);
		pokemonFl = layout.findViewById(R.id.module_pokemon_fl);

		pokemonTv.setText(pokemon.getName());

		// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws. The catch
		// leaves the layout's default image in that case.
		try {
			int id = layout.getContext().getResources().getIdentifier(pokemon.getImage(), "drawable", layout.getContext().getPackageName());
			Drawable res = layout.getContext().getResources().getDrawable(id);
			pokemonIv.setImageDrawable(res);
		}catch (Exception ex){}

	}
}
