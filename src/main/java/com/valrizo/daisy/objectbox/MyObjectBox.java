/*
 * Describes the stored schema of ten entity types to ObjectBox and returns a store builder wired
 * to them. builder() takes the serialized model from getModel(), then registers each entity's info
 * object so the store can match classes to model entries. getModel() fills one ModelBuilder by
 * calling one build method per entity in turn. Each build method opens an entity, declares its
 * properties, to-one links and relations, and finishes it before the next one starts. Every
 * entity, property, index and relation carries a local id paired with a long uid, and these pairs
 * must agree wherever they are repeated.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;

public class MyObjectBox {
  /**
   * Returns the builder unbuilt, so callers still configure and build the store. The ten
   * registrations here match the ten entities declared in getModel(). An entity added to one list
   * but not the other leaves the model and the registered classes out of step.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(Install_.__INSTANCE);
    builder.entity(Room_.__INSTANCE);
    builder.entity(DeviceTimer_.__INSTANCE);
    builder.entity(RoomImage_.__INSTANCE);
    builder.entity(Scenario_.__INSTANCE);
    builder.entity(Command_.__INSTANCE);
    builder.entity(Account_.__INSTANCE);
    builder.entity(Device_.__INSTANCE);
    builder.entity(Session_.__INSTANCE);
    builder.entity(ScenarioDevice_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // Each last-id pair repeats the highest id already in use. Entity 11 with this uid is
    // ScenarioDevice, declared at the end of getModel().
    modelBuilder.lastEntityId(11, 7564256828543349605L);
    // Index 13 with this uid is the index on ScenarioDevice's commandId, the highest indexId used
    // by any property below.
    modelBuilder.lastIndexId(13, 8879955422334474000L);
    // Relation 11 with this uid is the scenarioDeviceList relation declared on Command.
    modelBuilder.lastRelationId(11, 2385697257185474555L);
    buildEntityInstall(modelBuilder);
    buildEntityRoom(modelBuilder);
    buildEntityDeviceTimer(modelBuilder);
    buildEntityRoomImage(modelBuilder);
    buildEntityScenario(modelBuilder);
    buildEntityCommand(modelBuilder);
    buildEntityAccount(modelBuilder);
    buildEntityDevice(modelBuilder);
    buildEntitySession(modelBuilder);
    buildEntityScenarioDevice(modelBuilder);
    // The byte array returned here goes straight to the BoxStoreBuilder constructor in builder().
    return modelBuilder.build();
  }

  private static void buildEntityInstall(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("Install");
    // lastPropertyId matches installationOrder's id 17, the highest id in this entity. Ids 5, 7
    // and 10 to 12 are not used, and the property ids are not declared in ascending order.
    entityBuilder.id(2, 2392182655647796179L).lastPropertyId(17, 251633186062669564L);
    entityBuilder.flags(1);
    entityBuilder.property("idInstall", 6).id(1, 6657131884500530428L).flags(1);
    entityBuilder.property("idInstallation", 5).id(2, 4585382691855867429L).flags(4);
    entityBuilder.property("instCode", 9).id(3, 8277706851899505664L);
    entityBuilder.property("instDescription", 9).id(4, 1944718547782323081L);
    entityBuilder.property("installationOrder", 5).id(17, 251633186062669564L).flags(4);
    entityBuilder.property("pairingdate", 6).id(8, 526046567008522163L).flags(4);
    entityBuilder.property("status", 9).id(9, 6380938124085301997L);
    entityBuilder.property("activetimer", 9).id(14, 2178450943305610315L);
    entityBuilder.property("workdays", 9).id(15, 899254307324700078L);
    entityBuilder.property("firmwareVersion", 9).id(13, 1342990608681106859L);
    entityBuilder.property("idInstallationDevice", 5).id(16, 1385013146816088838L).flags(4);
    // To-one link from Install to Account, with its own index pair 7. Every indexId must stay
    // unique across the model and match lastIndexId at the top.
    entityBuilder.property("accountId", "Account", "account", 11).id(6, 2261261194473998760L).flags(1548).indexId(7, 4304552770775689867L);
    entityBuilder.entityDone();
  }

  private static void buildEntityRoom(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("Room");
    entityBuilder.id(3, 5522777012119654659L).lastPropertyId(8, 1260796221283968893L);
    entityBuilder.flags(1);
    // Room's object id, which RoomCursor reads through getIdRoom() and overwrites with the id
    // returned by the store.
    entityBuilder.property("idRoom", 6).id(1, 1581686758214428879L).flags(1);
    entityBuilder.property("idInstallationRoom", 5).id(2, 754671790805699771L).flags(4);
    entityBuilder.property("idRoomtype", 5).id(3, 1049549725171430007L).flags(4);
    entityBuilder.property("order", 5).id(6, 3261189551517921628L).flags(4);
    entityBuilder.property("roomDescription", 9).id(4, 595951050523238066L);
    // Room stores both image (property 8) and idRoomtype (property 3). Room.getImage() rebuilds
    // image from idRoomtype, so the stored image always follows the type.
    entityBuilder.property("image", 9).id(8, 1260796221283968893L);
    // To-one link to Install: installId holds the target's id, which RoomCursor writes from
    // getInstall().getTargetId(), and "install" names Room's ToOne field.
    entityBuilder.property("installId", "Install", "install", 11).id(5, 5135685783608122759L).flags(1548).indexId(2, 2623486108385925415L);
    entityBuilder.entityDone();
  }

  private static void buildEntityDeviceTimer(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("DeviceTimer");
    // DeviceTimer's id property is 12 rather than 1 and carries flags 3 where the other entities'
    // id properties use 1. Its lastPropertyId 24 belongs to commandParam.
    entityBuilder.id(10, 3834857268445075223L).lastPropertyId(24, 440705553088286379L);
    entityBuilder.flags(1);
    entityBuilder.property("idDeviceTimer", 6).id(12, 2064079466513904835L).flags(3);
    entityBuilder.property("idInstallationDeviceTimer", 5).id(11, 6274045060327327536L).flags(4);
    entityBuilder.property("timerOrder", 5).id(16, 7221429717079287959L).flags(4);
    entityBuilder.property("timerActive", 1).id(17, 5412952949022786131L).flags(4);
    entityBuilder.property("timerDate", 10).id(18, 776196360196276191L);
    entityBuilder.property("crepuscolare", 1).id(19, 7732325873797219579L).flags(4);
    entityBuilder.property("albaTramonto", 5).id(20, 8981300371247053336L).flags(4);
    entityBuilder.property("crepuscolareOffset", 5).id(21, 576279921865187952L).flags(4);
    entityBuilder.property("giorni", 9).id(22, 1031038246689558651L);
    entityBuilder.property("timerDateExpire", 10).id(23, 7218489587514513841L);
    entityBuilder.property("commandParam", 9).id(24, 440705553088286379L);
    // DeviceTimer links to both a Device and a Command, each with its own index (8 and 9).
    entityBuilder.property("deviceId", "Device", "device", 11).id(10, 1137002241460632891L).flags(1548).indexId(8, 259633256237406760L);
    entityBuilder.property("deviceCommandId", "Command", "deviceCommand", 11).id(15, 6313915333091822272L).flags(1548).indexId(9, 1222205337149005706L);
    entityBuilder.entityDone();
  }

  private static void buildEntityRoomImage(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("RoomImage");
    // idRoom in RoomImage is a plain long, not a to-one link, so the model itself ties no
    // RoomImage to a Room record.
    entityBuilder.id(9, 8504340438130988583L).lastPropertyId(3, 1356830092414641080L);
    entityBuilder.flags(1);
    entityBuilder.property("idRoomImage", 6).id(1, 1967850888251222056L).flags(1);
    entityBuilder.property("idRoom", 6).id(2, 6336519742527802275L).flags(4);
    entityBuilder.property("image", 9).id(3, 1356830092414641080L);
    entityBuilder.entityDone();
  }

  private static void buildEntityScenario(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("Scenario");
    entityBuilder.id(4, 8164759317668447895L).lastPropertyId(9, 5504262253768419109L);
    entityBuilder.flags(1);
    entityBuilder.property("idScenario", 6).id(1, 5577413841445038663L).flags(1);
    entityBuilder.property("idInstallationScenario", 5).id(2, 5083082105815923818L).flags(4);
    entityBuilder.property("scenarioDescription", 9).id(3, 7487526792065913249L);
    entityBuilder.property("scenarioOrder", 5).id(5, 5955290849795263949L).flags(4);
    entityBuilder.property("scenarioIcon", 9).id(6, 8818319610794848211L);
    entityBuilder.property("idInstallationDevice", 5).id(7, 987469976171370106L).flags(4);
    entityBuilder.property("remoteSwitch", 1).id(8, 535992061931254189L).flags(4);
    entityBuilder.property("remoteController", 1).id(9, 5504262253768419109L).flags(4);
    // Scenario links to Install the same way Room does, through its own index 3.
    entityBuilder.property("installId", "Install", "install", 11).id(4, 4098895755953605558L).flags(1548).indexId(3, 7379517937449043102L);
    entityBuilder.entityDone();
  }

  private static void buildEntityCommand(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("Command");
    entityBuilder.id(5, 4267558295835899111L).lastPropertyId(14, 2586432578708576510L);
    entityBuilder.flags(1);
    entityBuilder.property("idCommand", 6).id(1, 7181508620566598222L).flags(1);
    entityBuilder.property("idInstallationDeviceCommand", 5).id(2, 4529814964650403276L).flags(4);
    entityBuilder.property("idInstallationDevice", 5).id(10, 2363430413023617279L).flags(4);
    entityBuilder.property("deviceCode", 9).id(11, 5673256954374836305L);
    entityBuilder.property("commandAction", 9).id(4, 6490974612278949352L);
    entityBuilder.property("commandParam", 9).id(5, 6934482797156705979L);
    entityBuilder.property("lowlevelCommand", 9).id(6, 5557193049824413148L);
    entityBuilder.property("idDevicetypeCommandModel", 5).id(14, 2586432578708576510L).flags(4);
    entityBuilder.property("deviceId", "Device", "device", 11).id(7, 6988354928011131217L).flags(1548).indexId(4, 1646454280881024598L);
    // Relation from Command to ScenarioDevice. The first pair is the relation's own id, repeated
    // as lastRelationId; the second pair equals ScenarioDevice's entity id 11 and uid.
    entityBuilder.relation("scenarioDeviceList", 11, 2385697257185474555L, 11, 7564256828543349605L);
    entityBuilder.entityDone();
  }

  private static void buildEntityAccount(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("Account");
    // Account's lastPropertyId 8 is the email property; ids 3 to 7 are not used.
    entityBuilder.id(8, 69127454458988148L).lastPropertyId(8, 4630551447222382124L);
    entityBuilder.flags(1);
    entityBuilder.property("idAccountObjectBox", 6).id(1, 1527780329486800708L).flags(1);
    entityBuilder.property("idAccount", 5).id(2, 4188150951801846682L).flags(4);
    entityBuilder.property("email", 9).id(8, 4630551447222382124L);
    entityBuilder.entityDone();
  }

  private static void buildEntityDevice(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("Device");
    entityBuilder.id(7, 7002488351422338224L).lastPropertyId(19, 6633685487240945195L);
    entityBuilder.flags(1);
    entityBuilder.property("idDevice", 6).id(1, 37083312700994725L).flags(1);
    entityBuilder.property("idInstallationDevice", 5).id(2, 8246573367542392152L).flags(4);
    entityBuilder.property("idDevicetype", 5).id(3, 2764940017998905639L).flags(4);
    entityBuilder.property("idDevicemodel", 5).id(4, 7498096262331340394L).flags(4);
    entityBuilder.property("idDeviceCode", 5).id(15, 7146899547774845167L).flags(4);
    entityBuilder.property("index", 5).id(6, 2660455681787856297L).flags(4);
    entityBuilder.property("favorite", 1).id(7, 8400818776535449790L).flags(4);
    entityBuilder.property("deviceDescription", 9).id(8, 4054723040571804726L);
    entityBuilder.property("deviceIcon", 5).id(9, 1687390566662235947L).flags(4);
    entityBuilder.property("feedback", 1).id(10, 8239030706211277574L).flags(4);
    entityBuilder.property("timerStatus", 1).id(11, 5530628446739546138L).flags(4);
    // status and deviceOrder use flags 2, while the other int properties of Device use 4.
    entityBuilder.property("status", 5).id(12, 2393222579957197592L).flags(2);
    entityBuilder.property("deviceOrder", 5).id(16, 2400460719154574802L).flags(2);
    entityBuilder.property("directOnly", 1).id(17, 4062341203003250386L).flags(4);
    entityBuilder.property("subIdModel", 9).id(19, 6633685487240945195L);
    entityBuilder.property("timerCounter", 5).id(14, 8478991196491628150L).flags(4);
    // Room's model declares no property or relation for its deviceList, so this roomId link is the
    // only stored tie between a Device and a Room.
    entityBuilder.property("roomId", "Room", "room", 11).id(5, 2411355633049010001L).flags(1548).indexId(6, 5148725350330492011L);
    entityBuilder.entityDone();
  }

  private static void buildEntitySession(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("Session");
    // Declaration order in getModel() does not follow entity ids: Session has id 1 but is built
    // ninth.
    entityBuilder.id(1, 9148625222096887707L).lastPropertyId(5, 2478931326300638827L);
    entityBuilder.flags(1);
    entityBuilder.property("idSessionObjBox", 6).id(1, 3712784274690034640L).flags(1);
    entityBuilder.property("idAccount", 5).id(2, 215002589963117842L).flags(4);
    entityBuilder.property("idSession", 9).id(3, 2083025394125460855L);
    entityBuilder.property("currentInstallation", 5).id(5, 2478931326300638827L).flags(4);
    entityBuilder.entityDone();
  }

  private static void buildEntityScenarioDevice(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("ScenarioDevice");
    // Entity 11 is the one named by lastEntityId and the target of Command's scenarioDeviceList
    // relation.
    entityBuilder.id(11, 7564256828543349605L).lastPropertyId(5, 2792445555684589142L);
    entityBuilder.flags(1);
    entityBuilder.property("idScenarioDevice", 6).id(1, 2018667097921737078L).flags(1);
    // commandIndex is the only non-link property that carries an index (id 11), and its flags 12
    // differ from the 4 used by other int properties.
    entityBuilder.property("commandIndex", 5).id(2, 7316336894995082737L).flags(12).indexId(11, 611731988909527526L);
    entityBuilder.property("commandParam", 9).id(5, 2792445555684589142L);
    // ScenarioDevice joins one Scenario and one Command through two indexed to-one links. The
    // Command link's index 13 is the one repeated as lastIndexId.
    entityBuilder.property("scenarioId", "Scenario", "scenario", 11).id(3, 1191248758102073010L).flags(1548).indexId(12, 6480593635753454547L);
    entityBuilder.property("commandId", "Command", "command", 11).id(4, 2402405365235084935L).flags(1548).indexId(13, 8879955422334474000L);
    entityBuilder.entityDone();
  }
}
