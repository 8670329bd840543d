/*
 * Builds one shared holder of libGDX user interface and animation assets, created on the first
 * call to get(). Building it first fills a Skin with fonts and widget styles, then loads the Robby
 * animation frames. Fonts are generated from TrueType files on demand and cached by name plus
 * size, so styles that ask for the same font share one BitmapFont. Construction creates textures
 * and generates fonts through Gdx, so get() can first be called only after the libGDX application
 * has started, on its rendering thread. The getters return the stored Skin and Animation objects
 * themselves, so every caller receives the same objects.
 */
package hr.fer.project.robby.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Sadrži resurse.
 */
public class Resources {

  /**
   * Instanca objekta.
   */
  private static Resources instance;
  /**
   * Mape fontova.
   */
  private Map<String, BitmapFont> fonts = new HashMap<>();
  /**
   * Skin.
   */
  private Skin skin;
  /**
   * Animacija Robbyevog mirovanja.
   */
  private Animation<TextureRegion> idle;
  /**
   * Animacija Robbyevog hodanja.
   */
  private Animation<TextureRegion> walk;
  /**
   * Animacija Robbyevog pokupljanja limenki.
   */
  private Animation<TextureRegion> collect;
  /**
   * Animacija promašenog kretanja prema istoku.
   */
  private Animation<TextureRegion> failEast;
  /**
   * Animacija promašenog kretanja prema zapadu.
   */
  private Animation<TextureRegion> failWest;
  /**
   * Animacija promašenog kretanja prema severu.
   */
  private Animation<TextureRegion> failNorth;
  /**
   * Animacija promašenog kretanja prema jugu.
   */
  private Animation<TextureRegion> failSouth;

  /**
   * Vraća instancu klase.
   *
   * @return instanca klase
   */
  public static Resources get() {
    // The instance is created on first use rather than at class load, so no asset is loaded until
    // get() is first called; later calls return that same object.
    if (instance == null) {
      instance = new Resources();
    }
    return instance;
  }

  /**
   * Inicijalizira obejkt.
   */
  private Resources() {
    // Both steps run eagerly, so the first get() pays the whole cost of generating every font and
    // loading every texture and frame.
    createSkin();
    createAnimations();
  }

  /**
   * Vraća font tražene veličine i imena datoteke.
   *
   * @param fontname
   *          ime datoteke sa fontom
   * @param size
   *          veličina fonta
   *
   * @return font tražene veličine i imena datoteke
   */
  private BitmapFont getFont(String fontname, int size) {
    // The key joins name and size; "cardenio-modern" with 48 gives "cardenio-modern48", and a
    // second request with the same values returns the cached font instead of generating it again.
    String key = fontname + size;

    if (!fonts.containsKey(key)) {
      generateFont(fontname, size, key);
    }

    return fonts.get(key);
  }

  /**
   * Stvara novi font i sprema ga u mapu fontova.
   *
   * @param fontname
   *          ime datoteke sa fontom
   * @param size
   *          veličina fonta
   * @param key
   *          ključ u mapi pomoću
   */
  private void generateFont(String fontname, int size, String key) {
    // Fonts are read as internal files under fonts/ with .ttf appended; "cardenio-modern-bold"
    // resolves to fonts/cardenio-modern-bold.ttf.
    String fontPath = "fonts/" + fontname + ".ttf";

    FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
        Gdx.files.internal(fontPath));
    FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
    // Each distinct size yields a separately rasterized font, which is why 24, 32, 48 and 60 of
    // the same file become four cache entries.
    parameter.size = size;

    BitmapFont font = generator.generateFont(parameter);
    // The generator is disposed as soon as the font is produced; the BitmapFont holds its own
    // glyph textures and stays usable.
    generator.dispose();

    fonts.put(key, font);
  }

  /**
   * Stvara objekt skin.
   */
  private void createSkin() {
    skin = new Skin();

    // A 1x1 white pixel is registered as "white" so it can be tinted and stretched for fills and
    // backgrounds.
    Pixmap pixmap = new Pixmap(1, 1, Format.RGBA8888);
    pixmap.setColor(Color.WHITE);
    pixmap.fill();

    skin.add("white", new Texture(pixmap));

    // Five fonts come from two font files. Names such as "default", "title" and "parameter" are
    // reused below for styles of different types, which the Skin keeps apart because it stores
    // resources by type and name.
    skin.add("default", getFont("cardenio-modern", 48));
    skin.add("small", getFont("cardenio-modern", 24));
    skin.add("title", getFont("cardenio-modern-bold", 72));
    skin.add("sub-title", getFont("cardenio-modern", 60));
    skin.add("parameter", getFont("cardenio-modern", 32));

    // Markup is switched on for the title font object itself, so color tags are parsed in every
    // style that uses it: the title label and the huge-button style.
    skin.getFont("title").getData().markupEnabled = true;

    // All text button styles share one color scheme: light gray normally, firebrick under the
    // pointer, dark gray when pressed or disabled. They differ only in font.
    TextButtonStyle buttonStyle = new TextButtonStyle();
    buttonStyle.font = skin.getFont("default");
    buttonStyle.downFontColor = Color.DARK_GRAY;
    buttonStyle.fontColor = Color.LIGHT_GRAY;
    buttonStyle.overFontColor = Color.FIREBRICK;
    buttonStyle.disabledFontColor = Color.DARK_GRAY;
    skin.add("default", buttonStyle);

    // The checkbox is an image button whose checked and unchecked states each have a plain and a
    // hover image.
    ImageButtonStyle imageButtonStyle = new ImageButtonStyle();
    imageButtonStyle.imageChecked = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/checkbox.png")));
    imageButtonStyle.imageCheckedOver = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/checkbox_over.png")));
    imageButtonStyle.imageOver = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/checkbox_empty_over.png")));
    imageButtonStyle.imageUp = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/checkbox_empty.png")));
    skin.add("checkbox", imageButtonStyle);

    // The random and save buttons get up, over and down images but no checked images, so they act
    // as plain push buttons.
    ImageButtonStyle random = new ImageButtonStyle();
    random.imageOver = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/random_over.png")));
    random.imageUp = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/random_regular.png")));
    random.imageDown = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/random_down.png")));
    skin.add("random", random);

    ImageButtonStyle save = new ImageButtonStyle();
    save.imageOver = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/save_hover.png")));
    save.imageUp = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/save_regular.png")));
    save.imageDown = new TextureRegionDrawable(
        new TextureRegion(getTexture("gui/save_down.png")));
    skin.add("save", save);

    TextButtonStyle bigButton = new TextButtonStyle();
    bigButton.font = skin.getFont("sub-title");
    bigButton.downFontColor = Color.DARK_GRAY;
    bigButton.fontColor = Color.LIGHT_GRAY;
    bigButton.overFontColor = Color.FIREBRICK;
    bigButton.disabledFontColor = Color.DARK_GRAY;
    skin.add("big-button", bigButton);

    TextButtonStyle hugeButton = new TextButtonStyle();
    hugeButton.font = skin.getFont("title");
    hugeButton.downFontColor = Color.DARK_GRAY;
    hugeButton.fontColor = Color.LIGHT_GRAY;
    hugeButton.overFontColor = Color.FIREBRICK;
    hugeButton.disabledFontColor = Color.DARK_GRAY;
    skin.add("huge-button", hugeButton);

    TextButtonStyle smallButton = new TextButtonStyle();
    smallButton.font = skin.getFont("parameter");
    smallButton.downFontColor = Color.DARK_GRAY;
    smallButton.fontColor = Color.LIGHT_GRAY;
    smallButton.overFontColor = Color.FIREBRICK;
    smallButton.disabledFontColor = Color.DARK_GRAY;
    skin.add("parameter", smallButton);

    LabelStyle title = new LabelStyle();
    title.font = skin.getFont("title");
    title.fontColor = Color.LIGHT_GRAY;
    skin.add("title", title);

    LabelStyle normal = new LabelStyle();
    normal.font = skin.getFont("small");
    normal.fontColor = Color.LIGHT_GRAY;
    skin.add("default", normal);

    LabelStyle subTitle = new LabelStyle();
    subTitle.font = skin.getFont("sub-title");
    subTitle.fontColor = Color.LIGHT_GRAY;
    skin.add("sub-title", subTitle);

    LabelStyle parameter = new LabelStyle();
    parameter.font = skin.getFont("parameter");
    parameter.fontColor = Color.LIGHT_GRAY;
    skin.add("parameter", parameter);

    // The default text field is light gray and turns white while focused.
    TextFieldStyle textFieldStyle = new TextFieldStyle();
    textFieldStyle.font = skin.getFont("parameter");
    textFieldStyle.fontColor = Color.LIGHT_GRAY;
    textFieldStyle.focusedFontColor = Color.WHITE;
    textFieldStyle.disabledFontColor = Color.DARK_GRAY;

    // The cursor is a filled 2 by 25 pixel bar. Its height is fixed and does not follow the size
    // of the font it is drawn with.
    Pixmap cursor = new Pixmap(2, 25, Format.RGBA8888);
    cursor.setColor(Color.LIGHT_GRAY);
    cursor.fill();
    textFieldStyle.cursor = new TextureRegionDrawable(
        new TextureRegion(new Texture(cursor)));
    skin.add("default", textFieldStyle);

    // The error style swaps the colors to firebrick, or red when focused, and gets a matching
    // cursor. It is stored under its own name, so a field switches to it by looking up
    // "parameter-error".
    TextFieldStyle errorTextFieldStyle = new TextFieldStyle();
    errorTextFieldStyle.font = skin.getFont("parameter");
    errorTextFieldStyle.fontColor = Color.FIREBRICK;
    errorTextFieldStyle.focusedFontColor = Color.RED;

    Pixmap errorCursor = new Pixmap(2, 25, Format.RGBA8888);
    errorCursor.setColor(Color.FIREBRICK);
    errorCursor.fill();
    errorTextFieldStyle.cursor = new TextureRegionDrawable(
        new TextureRegion(new Texture(errorCursor)));
    skin.add("parameter-error", errorTextFieldStyle);
  }

  /**
   * Vraća teksturu zadanog imena datoteke.
   *
   * @param filename
   *          ime datoteke
   *
   * @return tekstura zadanog imena datoteke
   */
  public Texture getTexture(String filename) {
    // Every call loads a new Texture with no caching. Collect frames 02 and 03 appear twice in
    // their list and are therefore loaded twice as separate textures.
    return new Texture(Gdx.files.internal(filename));
  }

  /**
   * Vraća {@link #skin}.
   *
   * @return skin
   */
  public Skin getSkin() {
    // Styles are fetched from the skin by name and type, for example get("parameter-error",
    // TextFieldStyle.class).
    return skin;
  }

  /**
   * Stvara animacije i sprema ih u odgovarajuće varijable razreda.
   */
  private void createAnimations() {
    // Four idle frames at 1/12 s each loop with a cycle of 4/12, about 0.33 s. The walk animation
    // below uses the same timing.
    TextureRegion[] idleList = { new TextureRegion(
        getTexture("simulation/robby/idle/01.png")),
        new TextureRegion(getTexture("simulation/robby/idle/02.png")),
        new TextureRegion(getTexture("simulation/robby/idle/03.png")),
        new TextureRegion(getTexture("simulation/robby/idle/04.png")) };

    idle = new Animation<TextureRegion>(1.0f / 12.0f, idleList);
    idle.setPlayMode(PlayMode.LOOP);

    TextureRegion[] walkList = { new TextureRegion(
        getTexture("simulation/robby/walk/01.png")),
        new TextureRegion(getTexture("simulation/robby/walk/02.png")),
        new TextureRegion(getTexture("simulation/robby/walk/03.png")),
        new TextureRegion(getTexture("simulation/robby/walk/04.png")) };

    walk = new Animation<TextureRegion>(1.0f / 12.0f, walkList);
    walk.setPlayMode(PlayMode.LOOP);

    // Collect frames run 03, 02, 01, 02, 03, 04, dipping to frame 01 and back before ending on 04.
    // At 1/15 s per frame the six frames take 0.4 s.
    TextureRegion[] collectList = { new TextureRegion(
        getTexture("simulation/robby/collect/03.png")),
        new TextureRegion(getTexture("simulation/robby/collect/02.png")),
        new TextureRegion(getTexture("simulation/robby/collect/01.png")),
        new TextureRegion(getTexture("simulation/robby/collect/02.png")),
        new TextureRegion(getTexture("simulation/robby/collect/03.png")),
        new TextureRegion(getTexture("simulation/robby/collect/04.png")) };

    // Going by the arrays they fill, the first digit after fail_ selects the direction: 0 east, 1
    // north, 2 west, 3 south. The second digit is the frame number.
    TextureRegion[] failEastList = {
        new TextureRegion(getTexture("simulation/robby/fail/fail_01.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_02.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_03.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_04.png")) };

    TextureRegion[] failWestList = {
        new TextureRegion(getTexture("simulation/robby/fail/fail_21.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_22.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_23.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_24.png")) };

    TextureRegion[] failNorthList = {
        new TextureRegion(getTexture("simulation/robby/fail/fail_11.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_12.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_13.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_14.png")) };

    TextureRegion[] failSouthList = {
        new TextureRegion(getTexture("simulation/robby/fail/fail_31.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_32.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_33.png")),
        new TextureRegion(getTexture("simulation/robby/fail/fail_34.png")) };

    // Collect is set to loop like the others, so stopping after one cycle is left to whoever draws
    // it.
    collect = new Animation<TextureRegion>(1.0f / 15f, collectList);
    collect.setPlayMode(PlayMode.LOOP);

    // Each fail animation shows four frames per second, so one pass of its four frames lasts a
    // full second, three times as long as a walk cycle.
    failEast = new Animation<TextureRegion>(1.0f / 4.0f, failEastList);
    failEast.setPlayMode(PlayMode.LOOP);

    failWest = new Animation<TextureRegion>(1.0f / 4.0f, failWestList);
    failWest.setPlayMode(PlayMode.LOOP);

    failNorth = new Animation<TextureRegion>(1.0f / 4.0f, failNorthList);
    failNorth.setPlayMode(PlayMode.LOOP);

    failSouth = new Animation<TextureRegion>(1.0f / 4.0f, failSouthList);
    failSouth.setPlayMode(PlayMode.LOOP);
  }

  /**
   * Vraća animaciju mirovanja.
   *
   * @return animacija mirovanja
   */
  public Animation<TextureRegion> getIdle() {
    // The Animation carries no playback time of its own. The caller passes the elapsed time when
    // asking for a frame, so one shared instance can serve several drawers.
    return idle;
  }

  /**
   * Vraća animaciju hodanja.
   *
   * @return animacija hodanja
   */
  public Animation<TextureRegion> getWalk() {
    return walk;
  }

  /**
   * Vraća animaciju pokupljanja limenki.
   *
   * @return animacija pokupljanja limenki
   */
  public Animation<TextureRegion> getCollect() {
    return collect;
  }

  /**
   * Vraća animaciju promašenog pokušaja kretanja prema zapadu.
   *
   * @return animacija promašenog pokušaja kretanja prema zapadu
   */
  public Animation<TextureRegion> getFailWest() {
    // The fail getters return animations whose frames differ only by direction. The timing of all
    // four is the same: four frames, looping, one second per pass.
    return failWest;
  }

  /**
   * Vraća animaciju promašenog pokušaja kretanja prema istoku.
   *
   * @return animacija promašenog pokušaja kretanja prema istoku
   */
  public Animation<TextureRegion> getFailEast() {
    return failEast;
  }

  /**
   * Vraća animaciju promašenog pokušaja kretanja prema severu.
   *
   * @return animacija promašenog pokušaja kretanja prema severu
   */
  public Animation<TextureRegion> getFailNorth() {
    return failNorth;
  }

  /**
   * Vraća animaciju promašenog pokušaja kretanja prema jugu.
   *
   * @return animacija promašenog pokušaja kretanja prema jugu
   */
  public Animation<TextureRegion> getFailSouth() {
    // Returns the shared looping instance built in createAnimations and never creates a new one.
    return failSouth;
  }
}
