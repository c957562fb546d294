/*
 * Builds the starting widget list for each named layout preset. Each preset is a fixed array of
 * template lines, and each line becomes one Widget, stacked top to bottom in array order.
 */
package it.lansaza.fastf3.preset;

import it.lansaza.fastf3.hud.Widget;

import java.util.ArrayList;
import java.util.List;

public final class Presets {
	public enum Name {
		MINIMAL, SURVIVAL, PVP, TECHNICAL, PERFORMANCE, SMP, CUSTOM
	}

	private Presets() {
	}

	/**
	 * The switch covers every Name constant, so it needs no default branch. The result is a new
	 * ArrayList on each call, so callers may change it freely.
	 */
	public static List<Widget> create(Name name) {
		String[] lines = switch (name) {
			case MINIMAL -> new String[]{"{fps} FPS", "XYZ {x} {y} {z}"};
			case SURVIVAL -> new String[]{"{fps} FPS", "XYZ {x} {y} {z}", "{biome}", "{facing} | {light}", "{day} | {time}"};
			case PVP -> new String[]{"{fps} FPS | {ping} ms", "XYZ {x} {y} {z}", "{facing} | {speed} m/s"};
			case TECHNICAL -> new String[]{"XYZ {x} {y} {z}", "{chunk} | {region}", "{biome}", "{light} | {facing}", "{memory_used} / {memory_max} MiB", "{entities}", "{target_block}"};
			case PERFORMANCE -> new String[]{"{fps} FPS | {fps_average} AVG | {fps_low} 1%", "{frametime} ms | {frametime_average} AVG", "{memory_used} / {memory_max} MiB", "{cpu}", "{gpu}"};
			case SMP -> new String[]{"{fps} FPS | {ping} ms", "{server}", "XYZ {x} {y} {z}", "{biome} | {facing}"};
			// CUSTOM has no lines, so it yields an empty list.
			case CUSTOM -> new String[0];
		};
		List<Widget> widgets = new ArrayList<>();
		// The number passed with each line grows by 20 per line: for three lines it is 6, 26 and
		// 46.
		for (int i = 0; i < lines.length; ++i) widgets.add(new Widget(lines[i], 6 + i * 20));
		return widgets;
	}
}
