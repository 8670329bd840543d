/*
 * Puts an ImageButton in the "checkbox" style and a label 40 units to its right into a 150x40
 * group. It keeps its own boolean, which flips on each change event from the button.
 */
package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import hr.fer.project.robby.game.Resources;

public class CheckBox extends Group {
	
	private Label label;
	private ImageButton checkbox;
	private boolean value;
	
	public CheckBox(String text) {
		this.label = new Label(text, Resources.get().getSkin(), "parameter");
		this.label.setPosition(40.0f, 0.0f);
		this.checkbox = new ImageButton(Resources.get().getSkin(), "checkbox");
		this.checkbox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				changeValue();
			}
		});
		this.setHeight(40.0f);
		this.setWidth(150.0f);
		this.addActor(label);
		this.addActor(checkbox);
	}
	
	/**
	 * Toggled rather than read from the button, so isChecked reports this flag and not the
	 * button's own checked state.
	 */
	private void changeValue() {
		this.value = !value;
	}
	
	public boolean isChecked() {
		return this.value;
	}

}
