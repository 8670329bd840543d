/*
 * A 400x60 list entry for one World map. It holds a button with the shortened file name, which
 * asks the MapSelection to display this map, and a count of the map's CAN fields. The mark and
 * unmark methods set a flag; while it is set, a checkbox texture is drawn above the entry's
 * children, 40 units up from its corner.
 */
package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.game.screens.simulation.MapSelection;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.World;

public class MapDisplay extends Group {

	private String name;
	private TextButton mapName;
	private Label cans;
	private MapSelection ms;
	private World map;
	private boolean marked;

	public MapDisplay(World map, String filename, MapSelection ms) {
		this.map = map;
		this.ms = ms;
		this.name = filename;
		this.setWidth(400);
		this.setHeight(60);
		constructLayout();
	}
   
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(marked)
		batch.draw(Resources.get().getTexture("gui/checkbox.png"), this.getX(), this.getY() + 40.0f);
	}
	
	private void constructLayout() {
		// Map image/name & choose button
		this.mapName = new TextButton(name.substring(0, Math.min(name.lastIndexOf('.'), 10)), Resources.get().getSkin());
		mapName.setPosition(150,60,Align.center);
		mapName.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				ms.displayMap(map);
			}
		});
		this.addActor(mapName);
		
		// Number of cans
		Label cansLabel = new Label("Cans: ", Resources.get().getSkin());
		cansLabel.setPosition(290, 40);
		this.addActor(cansLabel);
		// The count is taken once, at construction.
		this.cans = new Label(String.valueOf(mapCans()), Resources.get().getSkin(), "parameter");
		cans.setColor(Color.FIREBRICK);
		cans.setPosition(340, 35);
		this.addActor(cans);
	}

	private int mapCans() {
		int c = 0;
		// Scans a fixed 10x10 area of the world, so fields outside it are not counted.
		for(int i = 0; i < 10; i++) {
			for(int j = 0; j < 10; j++) {
				if(map.getField(i, j) == FieldContent.CAN)
						c++;
			}
		}
		return c;
	}

	public void mark() {
		marked = true;
	}

	public void unmark() {
		marked = false;
	}

	public World getMap() {
		return map;
	}
	
}
