// Part of the stand-in weather service (see WeatherService): its map-definition endpoint,
// the map layers each account may show.
package stubservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The map definition (callers: LoginScreenActivity, map/settings/LayerSettingsActivity; parser:
 * map/bean/MapDefinition, MapLayer, LayerDefinition, LayerDefinitionRule, AnimationRule), from
 * data/mapdefinition.json. The answer is cut to the caller: its symbolicName is the edition's
 * smartMobileMapDef, and a layer with "requiresRole" (a role name) or "requiresEdition" (an
 * edition parameter that must be "true", or with a leading "!" must not be) is left out unless the
 * account has it. Those two keys are the stand-in's own and are not sent.
 */
public final class LayersArea implements Area {

    @Override
    public void register(Router r) {
        r.get("layers/mapdefinition", LayersArea::mapDefinition);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> definition() {
        return Store.shared("mapdefinition", () -> (Map<String, Object>) Store.load("mapdefinition.json"));
    }

    static Reply mapDefinition(Request req) {
        Map<String, Object> def = Json.copy(definition());
        Map<String, Object> params = UsersArea.editionParameters(req.account());
        List<String> roles = UsersArea.roleNames(req.account());
        if (params.get("smartMobileMapDef") != null) def.put("symbolicName", params.get("smartMobileMapDef").toString());
        List<Object> layers = new ArrayList<>();
        for (Object o : Json.list(def, "mapLayers")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> layer = (Map<String, Object>) o;
            Object role = layer.remove("requiresRole");
            Object edition = layer.remove("requiresEdition");
            if (role != null && !roles.contains(role.toString())) continue;
            String wanted = edition == null ? null : edition.toString();
            if (wanted != null && wanted.startsWith("!")
                    == "true".equalsIgnoreCase(String.valueOf(params.get(wanted.replace("!", ""))))) continue;
            layers.add(layer);
        }
        def.put("mapLayers", layers);
        return Reply.json(def);
    }
}
